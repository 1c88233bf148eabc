package com.veldania.souyue.trade.model;

import java.util.List;

/**
 * The points switch (INDEX_JIFEN_URL): the left-menu entries, each with its category and on/off state.
 */
public class JiFenJson {
    public List<Lefttree> lefttree;

    public static class Lefttree {
        public String title;
        public String url;
        public String category;
        public String state;
    }
}
