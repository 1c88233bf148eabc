/*
 * Shows one centred tip taken from the viewTipText string resource argument; nothing else is
 * shown.
 */
package com.veldania.souyue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A page with only a tip (args: viewType, viewTipText = string resource), e.g. "no subscriptions".
 */
public class EmptyOrErrorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
        Bundle args = getArguments();
        // getInt gives 0 for a missing key, so no arguments or a 0 tip leave the text empty.
        if (args != null && args.getInt("viewTipText") != 0) tv.setText(args.getInt("viewTipText"));
        return tv;
    }
}
