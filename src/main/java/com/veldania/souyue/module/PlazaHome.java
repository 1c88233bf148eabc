package com.veldania.souyue.module;

import java.util.ArrayList;
import java.util.List;

/** The square (plaza) home: the whole answer. */
public class PlazaHome implements java.io.Serializable {
    public Head head;
    public ArrayList<PlazaCate> body;
    
    public static class Head implements java.io.Serializable {
       public Score score;
       public ArrayList<AdItem> adList;
    }
    
    /** The points link shown at the top. */
    public static class Score implements java.io.Serializable {
       public String title;
       public String url;
    }
    
    /** An advertisement of the top gallery; category "ios" is for the other client. */
    public static class AdItem implements java.io.Serializable {
       public String category;
       public String title;
       public String image;
       public String url;
    }
    
    /** A section of the square: subscribe, ugc, up, comment, share or srp. */
    public static class PlazaCate implements java.io.Serializable {
       public String category;
       public String title;
       public List<String> image;
    }
}
