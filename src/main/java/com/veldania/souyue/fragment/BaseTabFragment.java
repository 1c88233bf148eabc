package com.veldania.souyue.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.veldania.souyue.ui.SouYueToast;

/**
 * Base of a tab of the main screen: the hosting activity, view look-ups, strings and toasts, and
 * the host's tab switcher (set by the host).
 */
public class BaseTabFragment extends Fragment {

    /** Lets a tab switch the host to another tab. */
    public interface OnTabClickListener {
        void setCurrentTabByIndex(int index);
    }

    protected Activity context;
    protected OnTabClickListener onTabClickListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // Stays null when the host does not switch tabs, so users must check it.
        if (activity instanceof OnTabClickListener) {
            onTabClickListener = (OnTabClickListener) activity;
        }
    }

    protected View findView(View root, int id) {
        return root.findViewById(id);
    }

    protected String getRes4String(int id) {
        // Holds only from onAttach on; before that context is null.
        return context.getResources().getString(id);
    }

    protected void showToast(int id) {
        SouYueToast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String text) {
        SouYueToast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
