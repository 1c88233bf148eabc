/*
 * Parses one page of comments from a server answer, taking the paging flag from the head and the
 * comments from the body array.
 */
package com.veldania.souyue.module;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldania.souyue.net.HttpJsonResponse;
import java.util.List;

/** A page of comments: the body is the list. */
public class CommentList implements java.io.Serializable {
    private boolean hasMore;
    private List<Comment> items;

    public boolean hasMore() { return hasMore; }
    public List<Comment> items() { return items; }
    public CommentList(HttpJsonResponse json) {
       hasMore = json.getHeadBoolean("hasMore");
       // The TypeToken keeps Comment as the element type, so each entry becomes a typed Comment
       // and not a generic map.
       items = new Gson().fromJson(json.getBodyArray(), new TypeToken<List<Comment>>() {}.getType());
    }
}
