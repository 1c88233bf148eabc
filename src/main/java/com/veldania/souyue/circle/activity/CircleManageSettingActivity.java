package com.veldania.souyue.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;

/**
 * Edits one field of my card in a circle (extras interest_id, oper_type, token and the old value);
 * once the server has it, hands the new value back with the result code the card screen reads.
 */
public abstract class CircleManageSettingActivity extends BaseActivity implements IHttpListener {

	protected EditText input;
	protected long interestId;
	protected int operType;
	protected String token;
	protected Http http;

	/** the extra holding the old value, the title, the longest value, the result code and extra */
	protected abstract String valueExtra();

	protected abstract String title();

	protected abstract int maxLength();

	protected abstract int resultCode();

	protected abstract String resultExtra();

	protected abstract void save(String value);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interestId = getIntent().getLongExtra("interest_id", 0);
		operType = getIntent().getIntExtra("oper_type", 0);
		token = getIntent().getStringExtra("token");
		http = new Http(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView bar = new TextView(this);
		bar.setText(title());
		bar.setTextSize(18);
		root.addView(bar);
		input = new EditText(this);
		String old = getIntent().getStringExtra(valueExtra());
		input.setText(old == null ? "" : old);
		root.addView(input);
		Button ok = new Button(this);
		ok.setText("保存");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = input.getText().toString().trim();
				if (TextUtils.isEmpty(value)) {
					showToast("内容不能为空");
				} else if (value.length() > maxLength()) {
					showToast("最多" + maxLength() + "个字");
				} else {
					save(value);
				}
			}
		});
		root.addView(ok);
		setContentView(root);
	}

	protected void saved(HttpJsonResponse res) {
		Intent data = new Intent();
		data.putExtra(resultExtra(), input.getText().toString().trim());
		setResult(resultCode(), data);
		finish();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		Toast.makeText(this, "保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}
}
