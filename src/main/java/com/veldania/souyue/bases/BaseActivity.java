package com.veldania.souyue.bases;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.VeldaNiaActivityMgr;

/**
 * The screens' base: registers the screen with VeldaNiaActivityMgr (so token expiry and exit
 * reach it), and offers the preferences, the loading view helper and small view helpers.
 */
public class BaseActivity extends FragmentActivity {
    protected SYSharedPreferences sysp;
    protected ProgressBarHelper pbHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sysp = SYSharedPreferences.getInstance();
        VeldaNiaActivityMgr.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        VeldaNiaActivityMgr.getInstance().remove(this);
        super.onDestroy();
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** The title bar's back button (android:onClick="onBackPressClick"). */
    public void onBackPressClick(View v) {
        onBackPressed();
    }
}
