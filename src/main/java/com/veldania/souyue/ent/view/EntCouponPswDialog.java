/*
 * Collects a six-digit numeric password in a PasswordInputView and passes it to an
 * IEntCouponPswDialogEventListener. Each show empties the field, gives it focus with a number
 * keyboard and forces the soft keyboard up. The OK button turns red only at exactly six
 * characters, and confirming does nothing below six. A valid confirm calls the listener but leaves
 * the dialog open.
 */
package com.veldania.souyue.ent.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.ui.PasswordInputView;
import com.veldania.souyue.utils.StringUtils;

public class EntCouponPswDialog extends Dialog implements View.OnClickListener {

	private Activity context;
	private IEntCouponPswDialogEventListener onCustomDialogEventListener;
	private Button btn_cancel;
	private Button btn_ok;
	private PasswordInputView password_text;
	private InputMethodManager inputMethodManager;

	/**
	 * 自定义dialog的回调事件响应器
	 */
	public interface IEntCouponPswDialogEventListener {
		public void customDialogEvent(String result);
	}

	public void setDialogListener(IEntCouponPswDialogEventListener listener) {
		this.onCustomDialogEventListener = listener;
	}

	public EntCouponPswDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_cash_coupon_pay_psw_dialog);
		initView();
	}

	public void show() {
		super.show();
		// Focus and input type are set after super.show(), once onCreate has built the field.
		password_text.setFocusable(true);
		password_text.setFocusableInTouchMode(true);
		password_text.setInputType(InputType.TYPE_CLASS_NUMBER);
		password_text.requestFocus();
		// Any earlier entry is cleared, so each showing starts blank.
		password_text.getText().clear();
		password_text.setText("");
		// SHOW_FORCED asks for the keyboard even though the field got focus from code rather than
		// from a touch.
		inputMethodManager.showSoftInput(password_text,
				InputMethodManager.SHOW_FORCED);

	}

	private void initView() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		password_text = (PasswordInputView) findViewById(R.id.password_text);

		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		password_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String psw = s.toString();
				// Exactly six characters gives the red selector; any other length, including
				// seven, shows the grey colour.
				if (psw.length() == 6) {
					btn_ok.setBackgroundResource(R.drawable.ent_btn_red_selector);
				} else {
					btn_ok.setBackgroundColor(context.getResources().getColor(
							R.color.ent_btn_gray_press));
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_ok:
			String password = password_text.getText().toString();
			// The listener must be set first. The dialog is not dismissed here, so the receiver
			// decides whether to close it.
			if (!StringUtils.isEmpty(password) && password.length() >= 6) {
				onCustomDialogEventListener.customDialogEvent(password);
			}
			break;

		default:
			break;

		}

	}

}
