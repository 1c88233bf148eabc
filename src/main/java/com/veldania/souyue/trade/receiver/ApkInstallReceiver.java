/*
 * Reacts to package broadcasts: when an app is added, it opens that app and reports the install to
 * an activation endpoint, then shows a toast based on the server's reply. onReceive stores the
 * context and package name in fields and starts a worker thread that calls post. post sends any
 * 200 response body to the handler, which calls makeToast using the saved context. onReceive must
 * therefore set context before any reply can arrive.
 */
package com.veldania.souyue.trade.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.model.IntergralParmeter;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ApkInstallReceiver extends BroadcastReceiver {

	public Context context;
	private String packageName;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the receiver, so the
	 * toast is built there and not on the worker thread that runs post.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 is handled, and post sends the response body as obj with that code.
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				makeToast(str);
				break;
			}
		};
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String action = intent.getAction();
		try {
			// Package broadcasts carry a package URI whose scheme-specific part is the package
			// name; with no data the call throws and the broadcast is ignored.
			packageName = intent.getData().getSchemeSpecificPart();
		} catch (Exception e) {
			return;
		}
     
		// For any other action only the package name is recorded and nothing is sent.
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			PackageManager pm = context.getPackageManager();
			Intent launch = new Intent();

			try {
				// getLaunchIntentForPackage returns null for a package without a launcher
				// activity, so addFlags throws, the catch below handles it, and no activation is
				// posted.
				launch = pm.getLaunchIntentForPackage(packageName);
				// NEW_TASK is needed because a receiver's context is not an activity.
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launch);

				String test = getParmeter(context) + "&package_name="
						+ packageName;
				// A fresh list is fetched so package_name is added to this request's copy; it is
				// final so the thread can capture it.
				final List<NameValuePair> list = getParmeter(context);
				list.add(new BasicNameValuePair("package_name", packageName));
				test = URLEncoder.encode(test, "UTF-8");

				// The HTTP call blocks, so it runs off the thread that delivers the broadcast.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							post(list);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * post请求 响应信息
	 * 
	 * @throws Exception
	 * 
	 */
	public void post(List<? extends NameValuePair> params) throws Exception {

		// 发向服务器的激活请求
		String uriAPI = "http://activation.example/active/active";
		// 定义HttpPost对象
		HttpPost httpRequest = new HttpPost(uriAPI);

		// Encoding, network and read failures are only printed, and a non-200 status sends no
		// message, so in those cases no toast appears.
		try {
			// 设置字符集
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// 取得HttpClient对象
			HttpClient httpclient = new DefaultHttpClient();
			// 请求HttpClient，取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 判断请求是否成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 取得返回的字符串
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Message msg = Message.obtain();
				msg.obj = strResult;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void makeToast(String strResult) {
		Toast result = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater
				.inflate(R.layout.trade_custom, null);
		TextView tv_toast = (TextView) layout.findViewById(R.id.tv_toast);
		result.setDuration(2000);
		result.setGravity(Gravity.CENTER, 0, 0);
		result.setView(layout);
		// The checks are substring tests in order: a body containing both "1" and "4" shows the
		// success text, and a body with "3" but no "1" or "4" shows nothing.
		if (strResult.contains("1")) {
			tv_toast.setText("激活成功,发积分了");
			result.show();
		} else if (strResult.contains("4")) {
			tv_toast.setText("已经激活过,快去领取中搜币吧");
			result.show();
		} else if (strResult.contains("3")) {
			// 返回3时不提示
		} else {
			tv_toast.setText("激活失败");
			result.show();
		}
	}

	/**
	 * Each call creates a new IntergralParmeter for the context and returns its getParameters2
	 * list, which onReceive then appends to.
	 */
	private List<NameValuePair> getParmeter(Context context) {
		IntergralParmeter pmemter = new IntergralParmeter(context);
		return pmemter.getParameters2();
	}
}
