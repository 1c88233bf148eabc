package com.veldania.souyue.tutorial;

import android.content.Context;
import android.view.View;

/**
 * One page of a tutorial: a layout and the view in it that goes on to the next page.
 */
public class TutorialItemView {

    final View view;
    final View next;

    public TutorialItemView(Context context, int layout, int nextId) {
        view = View.inflate(context, layout, null);
        next = view.findViewById(nextId);
    }
}
