/*
 * Serves as the base Activity that screens extend for shared behaviour. On creation it shows a
 * toast when no network is available, and otherwise registers itself with the activity manager
 * singleton; onDestroy removes it from that manager. Each resume checks for a kick-user message.
 * loading and finishLoading share the single loadingDialog field, and onPause closes that dialog.
 */
package com.veldania.souyue.ent.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.VeldaNiaActivityMgr;

public class BaseActivity extends Activity
{
	private ProgressDialog loadingDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (!AppRestClient.isNetworkAvailable(MainApplication.getInstance()))
		{
			// The application context is used for the toast and string, so the message does not
			// depend on this activity's lifetime.
			Toast.makeText(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.nonetworkerror), Toast.LENGTH_SHORT).show();
		}else
		{
			VeldaNiaActivityMgr.getInstance().add(this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		IntentUtil.checkKickUserMsgAndSendBroadCastReceiver(this );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VeldaNiaActivityMgr.getInstance().remove(this);
	}

    /**
     * The title is set only when the layout has a main_head_title view, and each listed id that
     * resolves to a view is made visible; ids that are not found are skipped silently.
     */
    public void initTitleBar(CharSequence title, int... btn_id)
    {
    	if(findViewById(R.id.main_head_title) != null)
    	{
    		TextView titleView = (TextView)findViewById(R.id.main_head_title);
    		titleView.setText(title);
    	}
        
        if(btn_id != null && btn_id.length > 0)
        {
            for (int id : btn_id) {
                if (findViewById(id) != null)
                    findViewById(id).setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void loading()
    {
    	// The dialog is created only while the field is null, so repeated calls do not stack
    	// dialogs.
    	if (loadingDialog == null)
    		loadingDialog = UIHelper.showProgress(this, "提示", "加载中", true, true);
    }
    
    public void finishLoading()
    {
    	if (loadingDialog != null && loadingDialog.isShowing())
    		loadingDialog.dismiss();
    }
    
    /**
     * Resolves the string resource and delegates to the CharSequence overload.
     */
    public void initTitleBar(int resid, int... btn_id)
    {
    	initTitleBar(getString(resid), btn_id);
    }
    
	@Override
	protected void onPause()
	{
		super.onPause();
		// Closes the loading dialog whenever the screen leaves the foreground.
		finishLoading();
	}
}
