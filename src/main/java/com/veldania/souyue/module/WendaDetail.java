/*
 * Builds one page of answers to a question. hasMore is read from the head, and the answers are
 * parsed by Gson as Comment objects from the body array.
 */
package com.veldania.souyue.module;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldania.souyue.net.HttpJsonResponse;
import java.util.List;

/** The answers of a question: the body is the list. */
public class WendaDetail implements java.io.Serializable {
    private boolean hasMore;
    private List<Comment> answers;

    public boolean hasMore() { return hasMore; }
    public List<Comment> answers() { return answers; }
    public WendaDetail(HttpJsonResponse json) {
       hasMore = json.getHeadBoolean("hasMore");
       // A missing or non-array body yields an empty list, never null.
       answers = new Gson().fromJson(json.getBodyArray(), new TypeToken<List<Comment>>() {}.getType());
    }
}
