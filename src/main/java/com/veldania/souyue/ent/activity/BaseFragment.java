/*
 * Serves as an abstract Fragment base that reads an optional back-button flag and title from its
 * arguments in onCreate, then applies them in onActivityCreated to the views under root.
 * Subclasses must set root before onActivityCreated runs; if it is null, all header and progress
 * setup is skipped. When the layout has a loading area, a ProgressBarHelper shows the loading
 * state and switches to a network error when offline. Its refresh click calls the subclass's
 * progressCallBack.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.ui.ProgressBarHelper;

public abstract class BaseFragment extends Fragment
{

    /**
     * These are keys for the fragment's argument Bundle; the first two are read in onCreate.
     */
    public static final String KEY_SHOW_BACK_BTN = "isShowBackBtn";
    public static final String KEY_HEAD_TITLE_TEXT = "title";
    public static final String KEY_CATE_ID = "cate_id";
    public static final String KEY_COMPANY_LOGO_URL = "COMPANY_LOGO_URL";
    
    /**
     * Defaults to false, so the back button stays hidden unless the arguments set it to true.
     */
    protected boolean isShowBackBtn = false;
    protected FragmentActivity mContext;
    protected View root;
    protected ProgressBarHelper progress;
    protected TextView headTitle;
    protected Button btnGoBack;
    private String title;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            // The containsKey checks keep the field defaults when a key is absent.
            if(bundle.containsKey(KEY_SHOW_BACK_BTN))
                isShowBackBtn = bundle.getBoolean(KEY_SHOW_BACK_BTN);
            if(bundle.containsKey(KEY_HEAD_TITLE_TEXT))
                title = bundle.getString(KEY_HEAD_TITLE_TEXT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // mContext is assigned only here, so it is null in any code that runs before
        // onActivityCreated.
        mContext = getActivity();
        if(root != null)
        {
            headTitle = (TextView)root.findViewById(R.id.main_head_title);
            if(headTitle != null && title != null)
            {
                headTitle.setText(title);
            }
            btnGoBack = (Button)root.findViewById(R.id.btn_goback);
            if (btnGoBack != null)
            {
                // GONE removes the button from the layout instead of just hiding it.
                btnGoBack.setVisibility(isShowBackBtn ? View.VISIBLE : View.GONE);
            }
            View progressRoot = root.findViewById(R.id.ll_data_loading);
            if(progressRoot != null)
            {
                progress = new ProgressBarHelper(mContext, progressRoot);
                // A refresh click hands control to the subclass, which reloads its data.
                progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener()
                {
                    @Override
                    public void clickRefresh()
                    {
                        progressCallBack();
                    }
                });
                // Loading is shown first, so when the network is unavailable the next line
                // overrides it with the error state.
                progress.showLoading();
                if (!AppRestClient.isNetworkAvailable(mContext))
                    progress.showNetError();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Called when the user taps refresh on the progress area; subclasses reload their content
     * here.
     */
    protected abstract void progressCallBack();
}
