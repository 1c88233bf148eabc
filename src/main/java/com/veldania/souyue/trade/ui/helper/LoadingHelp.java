/*
 * Controls a loading panel: a root view with a text label and a rotating image. isShow tracks the
 * root's visibility so show and dismiss act only on a change. It starts true, so the root is taken
 * as visible at construction. onLoading starts the spinner. onError and the no-progress tips stop
 * it and show a message. A tap on the root goes to the listener.
 */
package com.veldania.souyue.trade.ui.helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;

public class LoadingHelp {

    private TextView tv_load;
    private ImageView iv_load;
    private View ll_root;
    private Animation rotateAnim;

    private boolean isShow;

    /**
     * The root's click handler is attached only for a non-null listener and fires in every state,
     * not just after onError.
     */
    public LoadingHelp(View root,final LoadingClickListener listener) {
        rotateAnim = AnimationUtils.loadAnimation(root.getContext(), R.anim.trade_rotate_anim);
        ll_root = root;
        if(listener != null){
            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLoadFromError(LoadingHelp.this);
                }
            });
        }
        tv_load = (TextView) root.findViewById(R.id.tv_load);
        iv_load = (ImageView) root.findViewById(R.id.iv_load);
        isShow = true;
    }

    public void setText(CharSequence text ){
        tv_load.setText(text);
    }

    public void setText(int resid) {
        tv_load.setText(resid);
    }

    /**
     * Does nothing while isShow is already true.
     */
    public void show() {
        if (!isShow) {
            isShow = true;
            ll_root.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        if (isShow) {
            isShow = false;
            ll_root.setVisibility(View.GONE);
        }
    }

    /**
     * clearAnimation runs before hiding so the rotation stops instead of running on an invisible
     * view.
     */
    public void onError() {
        iv_load.clearAnimation();
        iv_load.setVisibility(View.GONE);
        tv_load.setText(R.string.load_retry);
        show();
    }

    /**
     * show comes first so the spinner starts on a visible root.
     */
    public void onLoading() {
        show();
        tv_load.setText(R.string.trade_loading);
        iv_load.setVisibility(View.VISIBLE);
        iv_load.startAnimation(rotateAnim);
    }

    public void showOtherTipWithProgress(int rid){
        show();
        tv_load.setText(rid);
        iv_load.setVisibility(View.VISIBLE);
        iv_load.startAnimation(rotateAnim);
    }

    public void showOtherTipNoProgress(int rid){
        tv_load.setText(rid);
        iv_load.clearAnimation();
        iv_load.setVisibility(View.GONE);
        show();
    }

    /**
     * Swaps the root's layout params for fill-parent LinearLayout params with 18, 40, 18, 18 px
     * margins, then shows the tip without the spinner.
     */
    public void showOtherTipNoProgress(int rid,boolean setMargin){
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        par.setMargins(18,40,18,18);
        ll_root.setLayoutParams(par);
        tv_load.setText(rid);
        iv_load.clearAnimation();
        iv_load.setVisibility(View.GONE);
        show();
    }


    /**
     * Called with the helper itself, so the handler can call onLoading on it to retry.
     */
    public interface LoadingClickListener {
        public void onLoadFromError(LoadingHelp p);
    }

}
