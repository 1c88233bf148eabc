/*
 * Shows a points-wall web page in a WebView, shows the signed-in user's points, and turns WebView
 * download requests into background downloads with progress notifications. onCreate saves the
 * screen size to the "config" preferences, asks Http for the user's points, POSTs device
 * parameters to load the page, and installs the download listener. Each download takes the next
 * notification id from the counter i; onDestroy saves it as "downloadid" and onCreate restores it,
 * so ids keep growing across visits. MyTask saves the file to external storage, updates its
 * notification's progress, then opens the file with the package-archive MIME type.
 */
package com.veldania.souyue.trade.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.module.JiFen;
import com.veldania.souyue.module.MyPoints;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.trade.model.IntergralParmeter;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.ui.webview.CustomWebView;
import com.veldania.souyue.ui.webview.CustomWebViewClient;
import com.veldania.souyue.utils.FmtMicrometer;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;

//积分墙页面
public class IntegralWallActivity extends WebSrcViewActivity{
	private CustomWebView mWebview;
	private NotificationManager mNotificationManager;
	/**
	 * The last notification created; MyTask.onProgressUpdate edits its contentView and reposts it
	 * under the task's own id.
	 */
	private Notification mNotification;
	/**
	 * Notification id counter: setUpNotification increments it before each use, so ids start at 1
	 * after a fresh restore of 0.
	 */
	private int i = 0;
	/**
	 * The download listener ignores new downloads while this is true.
	 */
	private boolean isLoading = false;
	private TextView tv_jifen_jilu,tv_jifen, tv_getzsb;
	private Http http;
	private User user;
	private SharedPreferences sp;
	
	
	/**
	 * Builds "width*height", e.g. a 1080x1920 display gives "1080*1920".
	 */
	public String getRatio() {
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		int height = mDisplay.getHeight();
		return width+"*"+height;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_web_src_view2);
		// Mode 0 is MODE_PRIVATE; the ratio is committed before anything else runs.
		sp = getSharedPreferences("config", 0);
		Editor ed = sp.edit();
		ed.putString("ratio", getRatio());
		ed.commit();
		user = SYUserManager.getInstance().getUser();
		http = new Http(this);
		// Points are only requested for a signed-in user; otherwise tv_jifen keeps its layout
		// text.
		if(user != null){
			http.integral(user.userName());
		}
		
		String parameters = new IntergralParmeter(this).getParameters();
		
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mWebview = (CustomWebView) findViewById(R.id.webView2);
		// The parameter string is sent as the UTF-8 POST body rather than as a query string.
		mWebview.postUrl(TradeUrlConfig.HOST_INTEGRALWALL+"cmunionad/adlist", EncodingUtils.getBytes(parameters, "utf-8"));
		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The loading overlay is hidden once progress passes 70, not at 100.
				if(newProgress > 70){
					findViewById(R.id.ll_data_loading).setVisibility(View.INVISIBLE);
				}
			}
		});
		setclick();
		 
		WebSettings settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);//设置JS支持
		settings.setSupportZoom(true);//设置是否支持缩放
		settings.setBuiltInZoomControls(true);//设置缩放
		// Plugin settings are applied only on API 9 and below (setPluginsEnabled) or API 10
		// (setPluginState); newer versions get neither call.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
			settings.setPluginsEnabled(true);
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			settings.setPluginState(PluginState.ON);
		}
		mWebview.setWebViewClient(new CustomWebViewClient(IntegralWallActivity.this));
		i  = sp.getInt("downloadid", 0);
		
		setDownLoadListener();
		
	}
	
	private void setclick() {
		tv_jifen_jilu = (TextView) findViewById(R.id.tv_jifen_jilu);
		tv_jifen_jilu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntegralWallActivity.this, CreditsLogActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
		
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_getzsb = (TextView) findViewById(R.id.tv_getzsb);
		tv_getzsb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a user there is no token to build the exchange URL, so the tap does
				// nothing.
				if (user == null) {
					return;
				}
				String creditsUrl = UrlConfig.credits_exchange+"token="+user.token();
				Intent intent = new Intent(IntegralWallActivity.this, WebSrcViewActivity.class);
				intent.putExtra("source_url", creditsUrl);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
	}
	
	private void setDownLoadListener() {
		mWebview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				String[] urlParts = url.split("plat_app_name=");
				if(urlParts.length>0 && isLoading == false){
					String appPath = urlParts[urlParts.length-1];
					String[] pathParts = appPath.split("/");
					try {
						String name = URLDecoder.decode(pathParts[pathParts.length - 1], "utf-8");
						setUpNotification(name, appPath);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	// 通知栏相关
	private void setUpNotification(String name, String url) {
		// The id is taken now and passed to MyTask, so later downloads changing i do not affect
		// this task's notification.
		i++;
		int icon = R.drawable.logo;
		CharSequence tickerText ="开始下载"+ name; // 通知栏信息
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.trade_notifycation_download);
		contentView.setTextViewText(R.id.tv_notifycation_download_title, name);
		mNotification.contentView = contentView; // 加载显示视图
		mNotificationManager.notify(i, mNotification);
		try {
			MyTask mTask = new MyTask(name, i);
			mTask.execute(url);
		} catch (Exception e) {
			e.printStackTrace();
			mNotificationManager.cancel(i);// 取消的只是当前Context的Notification
			Toast.makeText(this, "下载失败了", 0).show();
		}

	}

	private class MyTask extends AsyncTask<String, Integer, File> {
		private String name;
		/**
		 * Captured notification id for this download; it shadows the activity's counter.
		 */
		private int i;

		public MyTask(String name, int i) {
			this.name = name;
			this.i = i;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected File doInBackground(String... params) {
			Log.i("souyue3.5", "doInBackground(Params... params) called");
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(params[0]);
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					long total = entity.getContentLength();
					String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + new File(name).getName();
					File file = new File(path);
					FileOutputStream baos = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int count = 0;
					int length = -1;
					int now = 0;
					while ((length = is.read(buf)) != -1) {
						baos.write(buf, 0, length);
						count += length;
						// Progress is published only when the percentage rises by more than 1 over
						// the last published value: with total 1000, 30 bytes publishes 3, 40
						// bytes (4) is skipped, 50 bytes publishes 5.
						if((int)((count / (float) total) * 100) - now >1){
							// 调用publishProgress公布进度,最后onProgressUpdate方法将被执行
							publishProgress((int) ((count / (float) total) * 100));
							now = (int)((count / (float) total) * 100);
						}
					}
					// Only a 200 response yields a file; other statuses and exceptions fall
					// through to null.
					return file;
				}
			} catch (Exception e) {
				Log.e("souyue3.5", String.valueOf(e.getMessage()));
			}
			return null;
		}

		// 更新进度条
		@Override
		protected void onProgressUpdate(Integer... progresses) {
			// Reuses the shared notification's view, resetting the title to this task's name
			// before reposting with its own id.
			RemoteViews contentView = mNotification.contentView;
			contentView.setTextViewText(R.id.tv_notifycation_download_title, name);
			contentView.setTextViewText(R.id.tv_notifycation_download_info, progresses[0]+"%");
			contentView.setProgressBar(R.id.pb_notifycation_downloading, 100, progresses[0], false);
			mNotificationManager.notify(i, mNotification);
		}

		@Override
		protected void onPostExecute(File result) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// When result is null, Uri.fromFile throws, so the catch branch cancels the
				// notification and shows the failure toast.
				intent.setDataAndType(Uri.fromFile(result),"application/vnd.android.package-archive");
				startActivity(intent);
				// The notification is removed once the install screen is started.
				mNotificationManager.cancel(i);// 取消的只是当前Context的Notification
				return;
			} catch (Exception e) {
				e.printStackTrace();
				mNotificationManager.cancel(i);// 取消的只是当前Context的Notification
				Toast.makeText(IntegralWallActivity.this, "下载失败了", 0).show();
			}
		}

		@Override
		protected void onCancelled() {
		}

	}

	@Override
	protected void onDestroy() {
		Editor edit = sp.edit();
		// Saves the counter so the next visit keeps using new notification ids.
		edit.putInt("downloadid", i);
		edit.commit();
		// Removes every notification this app posted, including downloads still in progress.
		mNotificationManager.cancelAll();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back steps through the page's web history before leaving the screen.
		if (mWebview.canGoBack()) {
			mWebview.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	public void integralSuccess(MyPoints jf){
		if(jf != null){
			List<JiFen> temp = jf.getScore();
			// Every entry that is points overwrites the text, so the last matching entry is shown.
			for(JiFen mjifen : temp){
				if(mjifen.isJF()){
					String cfj = "您目前有："+FmtMicrometer.fmtMicrometer(mjifen.getNum())+ "积分";
					tv_jifen.setText(cfj);
				}
			}
		}
	}
	
}
