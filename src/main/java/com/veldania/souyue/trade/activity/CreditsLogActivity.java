/*
 * Loads a score-list page into a web view by POSTing the current user name, and hides the loading
 * indicator once progress passes 70. Its go handler sends a click either to the chat screen or to
 * login, depending on the signed-in user.
 */
package com.veldania.souyue.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.im.ac.MultipleActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.ui.webview.CustomWebView;
import com.veldania.souyue.utils.SYUserManager;

import org.apache.http.util.EncodingUtils;

public class CreditsLogActivity extends WebSrcViewActivity  {

	private User user;
	private CustomWebView mWebview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_web_src_view3);
		mWebview = (CustomWebView) findViewById(R.id.webView3);

		// The request body is "&username=" followed by the name, encoded as UTF-8 bytes, and
		// postUrl sends it as a POST.
		String username = "&username=" + SYUserManager.getInstance().getUserName();
		mWebview.postUrl(TradeUrlConfig.HOST_INTEGRALWALL + "cmunionad/scorelist",EncodingUtils.getBytes(username, "utf-8"));

		mWebview.setWebChromeClient(new WebChromeClient() {				
		@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				if (newProgress > 70)
				{
					findViewById(R.id.jifen_load).setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	public void go(View v)
	{
		Intent intent = new Intent();
		user = SYUserManager.getInstance().getUser();
		// Only a user whose userType is "1" opens MultipleActivity with fragment type "iFragment";
		// a null user or any other type goes to LoginActivity.
		if(user != null && "1".equals(user.userType()))
		{
			startChatActivityWithAnim("iFragment");
		}
		else
		{
			startActivityTo(intent, LoginActivity.class);
		}
	}
	private void startChatActivityWithAnim(String fragmentType)
	{
		Intent intent = new Intent();
		intent.setClass(this, MultipleActivity.class);
		intent.putExtra("fragmentType", fragmentType);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	private <T> void startActivityTo(Intent intent, Class<T> class1)
	{
		intent.setClass(this, class1);
		// Started for a result with request code 0; both routes slide in from the left.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

}
