/*
 * Shows one circle join application to an administrator and lets them pass or refuse it. The
 * launching intent supplies a serialized AdminCheckItem and a state code. initView lays the screen
 * out for that state and requests the application detail. The public ...Success methods take the
 * server replies, fill the fields and switch the buttons. Pass sends the editable remark nickname.
 * Refuse first checks the same nickname, then opens a bottom dialog where a reason code (1–5) and
 * an optional message are chosen before the refusal request is sent.
 */
package com.veldania.souyue.circle.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.model.AdminCheckItem;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.utils.SYInputMethodManager;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.Utility;

import java.text.SimpleDateFormat;

/**
 * Registers itself as the click listener for the pass and refuse buttons only. The has-passed and
 * has-refused buttons just show status.
 */
public class CircleAdminCheckResultActvity extends BaseActivity implements OnClickListener {
	private ImageView img_photo;
	private TextView tv_nick_name;
	private EditText tv_modify_name;
	private TextView tv_apply_notice;
	private TextView tv_refuse_reason;
	private TextView tv_apply_time;
	private TextView tv_invite_name;
	private TextView tv_audit_time;
	private LinearLayout llLayout;

	private Button btn_pass;
	private Button btn_resuse;
	private Button btn_has_passed;
	private Button btn_has_refused;
	/**
	 * Reason code sent with a refusal. getDialog resets it to 1 on every build, and the dialog's
	 * radio buttons set it to 1–5.
	 */
	private int refuse_type = 1;
	private AQuery aQuery;
	private Http http;
	private AdminCheckItem adminCheckItem;
	/**
	 * 1 means pending, so the action buttons show and the remark can be edited. 2 means refused
	 * and read-only. -1 comes from a missing extra and matches neither layout branch.
	 */
	private int state;
	private TextView tipTv;
	private SYInputMethodManager syInputMng;
	private InputMethodManager mInputMethodManager;
	private ImageView imgPen;
	private ImageView imgReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_admin_check_result);
		initView();
	}

	private void initView() {
		state = getIntent().getIntExtra("state", -1);
		// Precondition: the intent must carry this extra, because getApplyDetail and both request
		// paths read its apply id.
		adminCheckItem = (AdminCheckItem) getIntent().getSerializableExtra("AdminCheckItem");
		aQuery = new AQuery(CircleAdminCheckResultActvity.this);
		http = new Http(this);
		syInputMng = new SYInputMethodManager(this);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imgReason = (ImageView) findView(R.id.img_resomn);
		llLayout = (LinearLayout) findView(R.id.ll_reason);

		TextView textView = (TextView) findViewById(R.id.activity_bar_title);
		textView.setText("审核");
		tipTv = (TextView) findView(R.id.check_result_tv_tip);
		img_photo = (ImageView) findView(R.id.head_photo);
		tv_nick_name = (TextView) findView(R.id.name);
		tv_modify_name = (EditText) findView(R.id.modify_name);
		tv_apply_notice = (TextView) findViewById(R.id.liuyan);
		tv_apply_notice.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_refuse_reason = (TextView) findViewById(R.id.tv_reason);
		tv_apply_time = (TextView) findViewById(R.id.invite_time);
		tv_invite_name = (TextView) findViewById(R.id.invite_name);
		tv_audit_time = (TextView) findViewById(R.id.audit_time);
		imgPen = (ImageView) findView(R.id.circle_admin_check_pen);
		btn_pass = (Button) findViewById(R.id.btn_cricle_pass);
		btn_resuse = (Button) findViewById(R.id.btn_cricle_refuse);
		btn_has_passed = (Button) findViewById(R.id.btn_cricle_has_passed);
		btn_has_refused = (Button) findViewById(R.id.btn_cricle_has_refused);
		// Pending layout: pass and refuse buttons, the pen icon and an underlined editable remark
		// field, with the refusal block hidden.
		if (state == 1) {
			btn_has_refused.setVisibility(View.GONE);
			btn_has_passed.setVisibility(View.GONE);
			btn_pass.setVisibility(View.VISIBLE);
			btn_resuse.setVisibility(View.VISIBLE);
			tv_refuse_reason.setVisibility(View.GONE);
			llLayout.setVisibility(View.GONE);
			imgReason.setVisibility(View.GONE);
			imgPen.setVisibility(View.VISIBLE);
			tv_modify_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.invite_notice_xian));
		}
		// Refused layout: only the has-refused status button shows. The remark field loses
		// focusability, background, pen and tip, and the reason block is shown.
		if (state == 2) {
			btn_has_refused.setVisibility(View.VISIBLE);
			btn_has_passed.setVisibility(View.GONE);
			btn_pass.setVisibility(View.GONE);
			btn_resuse.setVisibility(View.GONE);
			tv_refuse_reason.setVisibility(View.VISIBLE);
			llLayout.setVisibility(View.VISIBLE);
			imgReason.setVisibility(View.VISIBLE);
			tv_modify_name.setFocusable(false);
			tv_modify_name.setFocusableInTouchMode(false);
			tipTv.setVisibility(View.GONE);
			imgPen.setVisibility(View.GONE);
			tv_modify_name.setBackgroundDrawable(null);
		}
		btn_pass.setOnClickListener(this);
		btn_resuse.setOnClickListener(this);
		// Called last because the reply handler writes into the views bound above.
		getApplyDetail();
	}

	private void getApplyDetail() {
		http.getApplyDetail(SYUserManager.getInstance().getToken(), adminCheckItem.getApply_id());
	}

	/**
	 * Acts only on code 200. nickname, applicant_nickname and create_time are read directly with
	 * get(...).getAsString(), so the body must contain them. Every other field goes through
	 * UIHelper.getStr and is checked for emptiness before use.
	 */
	public void getApplyDetailSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getCode() == 200) {
			tv_nick_name.setText(res.getBody().get("nickname").getAsString());
			tv_modify_name.setText(res.getBody().get("applicant_nickname").getAsString());
			// An inviter name marks the application as an invitation, so the timestamp is labelled
			// invitation time rather than application time.
			if (!TextUtils.isEmpty(UIHelper.getStr(res, "inviter_nickname"))) {
				tv_apply_time.setText("邀请时间：" + toNYR(res.getBody().get("create_time").getAsString()));
			} else {
				tv_apply_time.setText("申请时间：" + toNYR(res.getBody().get("create_time").getAsString()));
			}
			if (!TextUtils.isEmpty(UIHelper.getStr(res, "user_pic"))) {
				aQuery.id(img_photo).image(AppRestClient.getImageUrl(UIHelper.getStr(res, "user_pic")), true, true, 0,
						R.drawable.im_friendsicon);
			}
			if (!TextUtils.isEmpty(UIHelper.getStr(res, "apply_content"))) {
				tv_apply_notice.setText(UIHelper.getStr(res, "apply_content"));
			}
			// The audit time line is hidden when the field is empty, e.g. for a still-pending
			// application.
			if (!TextUtils.isEmpty(UIHelper.getStr(res, "audit_time"))) {
				tv_audit_time.setVisibility(View.VISIBLE);
				tv_audit_time.setText("审核时间：" + toNYR(UIHelper.getStr(res, "audit_time")));
			} else {
				tv_audit_time.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(UIHelper.getStr(res, "inviter_nickname"))) {
				tv_invite_name.setVisibility(View.VISIBLE);
				((LinearLayout) findView(R.id.ll_invite_name)).setVisibility(View.VISIBLE);
				tv_invite_name.setText("邀请人：" + UIHelper.getStr(res, "inviter_nickname"));
			} else {
				((LinearLayout) findView(R.id.ll_invite_name)).setVisibility(View.GONE);
				tv_invite_name.setVisibility(View.GONE);
			}
			// A refusal reason is displayed only while state is 2. When the field is empty, the
			// whole reason block is hidden whatever the state.
			if (!TextUtils.isEmpty(UIHelper.getStr(res, "refuse_content"))) {
				if (state == 2) {
					tv_refuse_reason.setVisibility(View.VISIBLE);
					llLayout.setVisibility(View.VISIBLE);
					imgReason.setVisibility(View.VISIBLE);
					tv_refuse_reason.setText("拒绝原因：" + UIHelper.getStr(res, "refuse_content"));
				}

			} else {
				tv_refuse_reason.setVisibility(View.GONE);
				llLayout.setVisibility(View.GONE);
				imgReason.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String toNYR(String data) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		String s = "";
		try {
			// SimpleDateFormat.format(Object) accepts the boxed Long as an epoch instant, e.g. "0"
			// gives 1970-01-01 in UTC.
			s = dateFormat.format(Long.parseLong(data));
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Handles the pass reply. Only code 200 is handled; state is then set to 1 before the body's
	 * state is checked. Body state 1 switches to the passed layout, body state 0 shows a failure
	 * toast, and any other value changes nothing on screen.
	 */
	public void getApplyPasssedSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getCode() == 200) {
			state = 1;
			if (res.getBody().get("state").getAsInt() == 1) {
				btn_has_refused.setVisibility(View.GONE);
				btn_has_passed.setVisibility(View.VISIBLE);
				btn_pass.setVisibility(View.GONE);
				btn_resuse.setVisibility(View.GONE);
				imgPen.setVisibility(View.GONE);
				tv_modify_name.setBackgroundDrawable(null);
				tv_modify_name.setFocusable(false);
				tipTv.setVisibility(View.GONE);
				// An empty remark gets a hint, since the field is now read-only and would
				// otherwise look blank.
				if (tv_modify_name.getText().toString().trim().length() == 0) {
					tv_modify_name.setHint("无备注昵称");
				}
				// Fetches the detail again so fields set by the server during review, such as
				// audit_time, appear.
				getApplyDetail();
				UIHelper.ToastMessage(this, "审核通过");
				// Reports the join event with the interest id suffixed by a dot.
				UpEventAgent.onGroupJoin(this, adminCheckItem.getInterest_id() + ".", "");
			} else if (res.getBody().get("state").getAsInt() == 0) {
				UIHelper.ToastMessage(this, "审核失败");
			}
		}
	}

	/**
	 * Builds a new dialog on each refusal. The five reason buttons are kept mutually exclusive by
	 * hand: each click unchecks the other four. Reason 1 disables the free-text field, and reasons
	 * 2–5 enable it.
	 */
	private Dialog getDialog(Context mContext) {
		final Dialog dialog = new Dialog(mContext, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(R.layout.refuse_dialog, null);
		dialog.setCanceledOnTouchOutside(true);
		// Reset so each newly built dialog starts on reason 1, matching the message field being
		// disabled below.
		refuse_type = 1;
		final RadioButton rs1 = (RadioButton) contentView.findViewById(R.id.reason_1);
		final RadioButton rs2 = (RadioButton) contentView.findViewById(R.id.reason_2);
		final RadioButton rs3 = (RadioButton) contentView.findViewById(R.id.reason_3);
		final RadioButton rs4 = (RadioButton) contentView.findViewById(R.id.reason_4);
		final RadioButton rs5 = (RadioButton) contentView.findViewById(R.id.reason_5);
		final EditText msg2Adder = (EditText) contentView.findViewById(R.id.msg2applicant);
		Button refuse = (Button) contentView.findViewById(R.id.refuse);
		Button cancel = (Button) contentView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				tv_modify_name.clearFocus();
				dialog.dismiss();
			}
		});
		refuse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty message skips the length check. Otherwise the trimmed text must measure
				// at most 140 by Utility.getStrLength; the toast counts one Chinese character as
				// two. The untrimmed text is what gets sent.
				if (msg2Adder.getText().toString().length() != 0) {
					if (Utility.getStrLength(msg2Adder.getText().toString().trim()) > 140) {
						UIHelper.ToastMessage(CircleAdminCheckResultActvity.this, "拒绝原因不能超过140个字符(70个汉字)");
					} else {
						// Hides the dialog's keyboard and clears focus from the remark field
						// before sending, so the keyboard does not reappear on the activity after
						// dismiss.
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						tv_modify_name.clearFocus();
						http.getApplyRefused(refuse_type, adminCheckItem.getApply_id(), msg2Adder.getText().toString());
						dialog.dismiss();
					}
				} else {
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					tv_modify_name.clearFocus();
					http.getApplyRefused(refuse_type, adminCheckItem.getApply_id(), msg2Adder.getText().toString());
					dialog.dismiss();
				}

			}
		});
		// Starts disabled because the default reason is 1, the one reason that takes no custom
		// text.
		msg2Adder.setEnabled(false);
		rs1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				rs2.setChecked(false);
				rs3.setChecked(false);
				rs4.setChecked(false);
				rs5.setChecked(false);
				msg2Adder.setEnabled(false);
				refuse_type = 1;
			}
		});
		rs2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				rs1.setChecked(false);
				rs3.setChecked(false);
				rs4.setChecked(false);
				rs5.setChecked(false);
				msg2Adder.setEnabled(true);
				refuse_type = 2;
			}
		});
		rs3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				rs2.setChecked(false);
				rs1.setChecked(false);
				rs4.setChecked(false);
				rs5.setChecked(false);
				msg2Adder.setEnabled(true);
				refuse_type = 3;
			}
		});
		rs4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				rs2.setChecked(false);
				rs3.setChecked(false);
				rs1.setChecked(false);
				rs5.setChecked(false);
				msg2Adder.setEnabled(true);
				refuse_type = 4;
			}
		});
		rs5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				rs2.setChecked(false);
				rs3.setChecked(false);
				rs4.setChecked(false);
				rs1.setChecked(false);
				msg2Adder.setEnabled(true);
				refuse_type = 5;
			}
		});
		// ADJUST_RESIZE lets the keyboard shrink the dialog instead of covering the message field.
		// Bottom gravity and the y offset anchor it to the screen's bottom edge.
		Window w = dialog.getWindow();
		w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setContentView(contentView);
		return dialog;
	}

	/**
	 * Mirrors the pass reply handling: code 200 sets state to 2, body state 1 shows the refused
	 * layout and refetches detail, and body state 0 toasts failure.
	 */
	public void getApplyRefusedSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getCode() == 200) {
			state = 2;
			if (res.getBody().get("state").getAsInt() == 1) {
				btn_has_refused.setVisibility(View.VISIBLE);
				btn_has_passed.setVisibility(View.GONE);
				btn_pass.setVisibility(View.GONE);
				btn_resuse.setVisibility(View.GONE);
				tipTv.setVisibility(View.GONE);
				imgPen.setVisibility(View.GONE);
				tv_modify_name.setBackgroundDrawable(null);
				tv_modify_name.setFocusable(false);
				if (tv_modify_name.getText().toString().trim().length() == 0) {
					tv_modify_name.setHint("无备注昵称");
				}
				getApplyDetail();
				UIHelper.ToastMessage(this, "审核拒绝");
			} else if (res.getBody().get("state").getAsInt() == 0) {
				UIHelper.ToastMessage(this, "审核失败");
			}

		}
	}

	@Override
	public void onBackPressClick(View view) {
		super.onBackPressClick(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cricle_pass:
			// An empty remark is accepted as is. A non-empty one must measure 4–20 by
			// Utility.getStrLength after trimming. For example, "ab" measures 2, which is below 4,
			// so it is rejected with a toast and no request is sent.
			if (tv_modify_name.getText().toString().length() != 0) {
				if (Utility.getStrLength(tv_modify_name.getText().toString().trim()) < 4
						|| Utility.getStrLength(tv_modify_name.getText().toString().trim()) > 20) {
					UIHelper.ToastMessage(this, "备注昵称在4-20个字符(2到10个汉字)");
				} else {
					http.getApplyPasssed(tv_modify_name.getText().toString(), adminCheckItem.getApply_id());
					syInputMng.hideSoftInput();
				}
			} else {
				http.getApplyPasssed(tv_modify_name.getText().toString(), adminCheckItem.getApply_id());
				syInputMng.hideSoftInput();
			}
			break;
		case R.id.btn_cricle_refuse:
			// Refusing applies the same remark check before the dialog opens, so an invalid
			// nickname blocks both actions.
			if (tv_modify_name.getText().toString().length() != 0) {
				if (Utility.getStrLength(tv_modify_name.getText().toString().trim()) < 4
						|| Utility.getStrLength(tv_modify_name.getText().toString().trim()) > 20) {
					UIHelper.ToastMessage(this, "备注昵称在4-20个字符(2到10个汉字)");
				} else {
					syInputMng.hideSoftInput();
					Dialog dialog = getDialog(this);
					dialog.show();
					// Width MATCH_PARENT (-1) and height WRAP_CONTENT (-2) are set after show(),
					// once the dialog window exists, so the sheet spans the full screen width.
					dialog.getWindow().setLayout(-1, -2);
					// Hides the keyboard using the currently focused view's window token after the
					// dialog appears.
					mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
			} else {
				syInputMng.hideSoftInput();
				Dialog dialog = getDialog(this);
				dialog.show();
				dialog.getWindow().setLayout(-1, -2);
				mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			break;
		}
	}
}
