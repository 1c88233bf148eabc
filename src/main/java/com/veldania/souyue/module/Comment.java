/*
 * Holds one news comment with the keyword, srp id, title and link of what it belongs to, plus an
 * optional Voice.
 */
package com.veldania.souyue.module;

/** A comment on a news article. */
public class Comment implements java.io.Serializable {
    private long id;
    private String content;
    private String keyword;
    private String srpId;
    private String title;
    private String url;
    private Voice voice;

    public long id() { return id; }
    public String content() { return content; }
    public String keyword() { return keyword; }
    public String srpId() { return srpId; }
    public String title() { return title; }
    public String url() { return url; }
    public Voice voice() { return voice; }
    /**
     * The only setter, so a Voice can be attached to an existing comment or swapped on it.
     */
    public void voice_$eq(Voice v) { voice = v; }
}
