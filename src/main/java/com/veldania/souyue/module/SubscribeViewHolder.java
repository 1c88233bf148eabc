/*
 * Holds references to the views of one subscription settings row, plus the group bound to it and a
 * from value. The row constructor finds the views by id in a setting_sub_list_item layout and
 * casts each one. DelButton is the button class that layout must declare for the delete button
 * cast to succeed, and it can fade itself in or out when its visibility changes.
 */
package com.veldania.souyue.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldania.meichuantai6.R;

/** The views of a row of the subscription (group) settings lists. */
public class SubscribeViewHolder {
    public TextView text;
    public ImageButton imageButton;
    public ImageButton dragView;
    public View iv_setting;
    public CheckBox sublist_delete;
    public DelButton delBtn;
    /**
     * The group shown in this row; neither constructor sets it, so the caller assigns it when
     * binding.
     */
    public SubscribeGroup item;
    /**
     * Set by the caller; nothing in this class reads it.
     */
    public int from;

    /**
     * Leaves every field null or 0, for callers that assign the views themselves.
     */
    public SubscribeViewHolder() {
    }

    /** Finds the views of a setting_sub_list_item row. */
    public SubscribeViewHolder(View row) {
        // A view of another class under any of these ids throws ClassCastException. imageButton is
        // not looked up here and stays null.
        text = (TextView) row.findViewById(R.id.sublist_text);
        iv_setting = row.findViewById(R.id.sublist_setting);
        dragView = (ImageButton) row.findViewById(R.id.sublist_drag);
        sublist_delete = (CheckBox) row.findViewById(R.id.sublist_delete);
        delBtn = (DelButton) row.findViewById(R.id.sublist_del_btn);
    }

    /** The delete button of a row: shows and hides with a fade when asked. */
    public static class DelButton extends Button {
        public DelButton(Context context) {
            super(context);
        }

        public DelButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * With animate false this is just setVisibility.
         */
        public void setVisibility(int visibility, boolean animate) {
            if (animate) {
                // Showing fades from transparent to opaque; any other visibility fades out.
                AlphaAnimation fade = visibility == VISIBLE ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(200);
                startAnimation(fade);
            }
            // The new visibility is applied at once in both cases; the 200 ms animation only
            // changes how the change is drawn.
            setVisibility(visibility);
        }
    }
}
