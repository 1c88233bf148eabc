/*
 * Shows a company description page in a WebView, with a back button and a loading indicator.
 * onCreate sets up the header, then configures the WebView and starts the page load, and then
 * creates the progress helper and shows its loading state. The WebView client's onPageFinished
 * hides that indicator and shows the page. A tap on refresh in the progress helper calls loadUrl
 * again.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ui.ProgressBarHelper;

public class EntDescActivity extends BaseActivity
{
	private long mall_id;

	private Button backBtn;

	private ProgressBarHelper progress;

	private WebView descWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_desc);
		mall_id = getIntent().getLongExtra("mall_id", 0);
		initHeadView();
		initView();
		progress = new ProgressBarHelper(this, null);
		// Refresh reuses the same loadUrl path, so a retry requests the same address as the first
		// load.
		progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener()
		{
			@Override
			public void clickRefresh()
			{
				loadUrl();
			}
		});
		progress.showLoading();
	}

	private void initHeadView()
	{
		TextView title = (TextView)findViewById(R.id.main_head_title);
		backBtn = (Button)findViewById(R.id.btn_goback);
		backBtn.setVisibility(View.VISIBLE);
		title.setText(R.string.company_desc);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void initView()
	{
		descWebView = (WebView)findViewById(R.id.web_company_desc);
		descWebView.getSettings().setSupportZoom(true);
		descWebView.getSettings().setBuiltInZoomControls(true);
		descWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		// The client is registered before the first loadUrl call, so onPageFinished is in place
		// for the first page.
		descWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Each finished page load hides the indicator and shows the WebView, including
				// loads started by refresh.
				progress.goneLoading();
				descWebView.setVisibility(View.VISIBLE);
			}
		});
		loadUrl();
	}

	private void loadUrl()
	{
		descWebView.loadUrl(HttpHelper.getEntDesUrl());
	}
}
