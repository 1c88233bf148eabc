package com.veldania.souyue.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.souyue.ui.ProgressBarHelper;

/**
 * Base of the app's list fragments: the hosting context, the shared image loader and the
 * loading helper the subclass makes.
 */
public class BaseFragment extends Fragment {

    protected Context context;
    protected ProgressBarHelper pbHelp;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }
}
