package com.veldania.souyue.content;

/** A screen that can say what to share from it. */
public interface IShareContentProvider {
    /**
     * What to share from this screen, as title, link, picture and text.
     */
    ShareContent getShareContent();
}
