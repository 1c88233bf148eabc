package com.veldania.souyue.ui.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.veldania.souyue.ui.lib.SlidingMenu;
import com.veldania.souyue.utils.SYSharedPreferences;

/**
 * A FragmentActivity with a left SlidingMenu around its content (behind view set by setBehindContentView);
 * like the app's BaseActivity it offers the shared preferences and findView.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    protected SYSharedPreferences sysp = SYSharedPreferences.getInstance();

    private SlidingMenu slidingMenu;
    private boolean attached;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    public void setBehindContentView(int layout) {
        setBehindContentView(getLayoutInflater().inflate(layout, null));
    }

    public void setBehindContentView(View view) {
        getSlidingMenu().setMenu(view);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!attached) {
            attached = true;
            getSlidingMenu().attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        }
    }

    /** Like the library's: a view not in the content is looked up in the menu (before it is attached too). */
    @Override
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        if (v == null && slidingMenu != null && slidingMenu.getMenu() != null) v = slidingMenu.getMenu().findViewById(id);
        return v;
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    public void showMenu() {
        getSlidingMenu().showMenu();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }
}
