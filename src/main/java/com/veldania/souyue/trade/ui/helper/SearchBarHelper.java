/*
 * Drives a search bar passed in as a view. It sets the box up as a single-line search field and
 * forwards three events to one OnSearchBarClickListener: each text change, a non-blank keyboard
 * search and the cancel button. It also swaps between the bar and a title view. The listener is
 * read when each event fires, so it can be set or replaced after construction; with none set,
 * events are dropped. The activity is kept only to reach the input method service.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.veldania.meichuantai6.R;

/**
 * The trade search bar (layout trade_search_bar): a box whose keyboard OK searches, and a cancel button.
 */
public class SearchBarHelper {

    public interface OnSearchBarClickListener {
        void onAfterTextChanged(EditText v);

        void onKeyBoardOKClick(String searchWords);

        void onSearchBarRightClick(View v);
    }

    private final Activity activity;
    private final View bar;
    private final EditText edit;
    private OnSearchBarClickListener listener;

    public SearchBarHelper(Activity activity, View searchBar) {
        this.activity = activity;
        this.bar = searchBar;
        edit = (EditText) searchBar.findViewById(R.id.trade_search_edit);
        // Together with single-line mode, this makes the keyboard show a search action key, whose
        // press arrives in onEditorAction below.
        edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edit.setSingleLine(true);
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text is trimmed, so "  " counts as empty and no search is sent. Every editor
                // action is reported as handled by returning true, even when nothing is searched.
                String key = edit.getText().toString().trim();
                if (listener != null && !TextUtils.isEmpty(key)) {
                    listener.onKeyBoardOKClick(key);
                }
                return true;
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Fires on every edit, including the clearing done by switchVisibleState, so the
            // listener also sees the empty box each time the bar opens.
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onAfterTextChanged(edit);
                }
            }
        });
        searchBar.findViewById(R.id.trade_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchBarRightClick(v);
                }
            }
        });
    }

    public void setOnSearchBarClickListener(OnSearchBarClickListener l) {
        listener = l;
    }

    public void setTextHint(int resId) {
        edit.setHint(resId);
    }

    /** hideSearch: show titleView and hide the bar; else show the bar with the keyboard, hide titleView. */
    public void switchVisibleState(boolean hideSearch, View titleView) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hideSearch) {
            bar.setVisibility(View.GONE);
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
            }
            if (imm != null) {
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            }
        } else {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            bar.setVisibility(View.VISIBLE);
            // Each opening starts from an empty box. Focus is requested before showSoftInput
            // because the keyboard opens only for the focused view.
            edit.setText("");
            edit.requestFocus();
            if (imm != null) {
                imm.showSoftInput(edit, 0);
            }
        }
    }
}
