/*
 * Shows the signed-in user's account page: the user's name and avatar, seven entries that open
 * other screens, and a logout button. initView looks up the views, fills in the user through
 * setName and registers this activity as click listener for all eight entries in vids, so onClick
 * routes every tap by view id. The user loaded in setName is kept in a field because the logout
 * confirmation later deletes that same user. Forward navigation slides in from the left, while
 * leaving after logout slides out to the right.
 */
package com.veldania.souyue.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.module.AccountInfo;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.share.ShareByRenren;
import com.veldania.souyue.share.ShareByTencentWeiboSSO;
import com.veldania.souyue.share.ShareByWeibo;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.ThreadPoolUtil;

public class UserAccountActivity extends RightSwipeActivity implements
		View.OnClickListener {

	/**
	 * Holds the eight clickable entries in the order initView fills them; setOnclick walks every
	 * slot, so each slot must be filled before it runs.
	 */
	private View vids[] = new View[8];
	private TextView username;
	private ImageView head_photo; // 头像
	private AQuery aq;
	protected SYSharedPreferences sysp = SYSharedPreferences.getInstance();
	/**
	 * Set by setName and later passed to delUser when logout is confirmed.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.im_i);
		// The layout must be set before initView, because its findView calls search that layout.
		initView();
		super.onCreate(savedInstanceState);
	}

	protected String getRes4String(int id) {
		return getResources().getString(id);
	}

	private void initView() {
		((TextView) findViewById(R.id.activity_bar_title))
				.setText(getRes4String(R.string.user_account));
		head_photo = (ImageView) findView(R.id.im_user_info_head);
		username = (TextView) findView(R.id.im_user_info_name);
		aq = new AQuery(this);
		vids[0] = findView(R.id.im_user_info);
		vids[1] = findView(R.id.im_user_info_favorite);
		vids[2] = findView(R.id.im_user_info_selfcreate);
		vids[3] = findView(R.id.im_user_info_comment);
		vids[4] = findView(R.id.im_user_info_selfcard);
		vids[5] = findView(R.id.im_user_info_selfentcomment);
		vids[6] = findView(R.id.im_user_info_zsbmall);
		vids[7] = findView(R.id.im_btn_logout);
		// setName can call finish() when no valid user is found, but the listeners below are still
		// attached.
		setName();
		setOnclick();
	}

	private void setOnclick() {
		for (View v : vids) {
			v.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.im_user_info:
			i.setClass(this, MyInfoActivity.class);
			startAcByAnim(i);
			break;
		case R.id.im_user_info_favorite:
			i.setClass(this, MyFavoriteActivity.class);
			startAcByAnim(i);
			break;
		case R.id.im_user_info_selfcreate:
			i.setClass(this, SelfCreateActivity.class);
			startAcByAnim(i);
			break;
		case R.id.im_user_info_comment:

			i.setClass(this, ICommentaryActivity.class);
			startAcByAnim(i);
			break;

		case R.id.im_user_info_selfcard:
			// These entries open their screens through UIHelper rather than startAcByAnim, so the
			// same left-slide transition is applied here directly.
			UIHelper.showCardList(this);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;

		case R.id.im_user_info_selfentcomment:
			UIHelper.showUserCommentList(this);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;

		case R.id.im_user_info_zsbmall:
			Intent webViewIntent = new Intent(this, WebSrcViewActivity.class);
			webViewIntent.putExtra("source_url", UrlConfig.gift);
			webViewIntent.putExtra("page_type", "interactWeb");
			startAcByAnim(webViewIntent);
			break;
		case R.id.im_btn_logout:

			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.systemwarning)
					.setMessage(R.string.userAccountActivity_islogout)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Logout removes the local user, then clears any third-party
									// sign-in.
									SYUserManager.getInstance().delUser(user);
									// The returned string names the third-party login type and
									// must match a THIRDTYPE constant for valueOf; an empty result
									// means there is no third-party session to clear.
									String type = AccountInfo
											.removeLoginToken();
									if (!TextUtils.isEmpty(type)) {

										switch (AccountInfo.THIRDTYPE.valueOf(type)) {
										case SINA_WEIBO:
											ShareByWeibo.getInstance()
													.unAuth2(
															UserAccountActivity.this);
											break;
										case TECENT_WEIBO:
											ShareByTencentWeiboSSO.getInstance()
													.clearOAuth2(
															UserAccountActivity.this);
											break;
										case RENREN:
											ShareByRenren
													.getRenren(
															UserAccountActivity.this)
													.logout();
											break;
										default:
											break;
										}
									}
									// The IM logout runs on the shared thread pool, so it does not
									// block the dialog callback and finish() follows at once.
									ThreadPoolUtil.getInstance().execute(
                                            new Runnable() {
                                                
                                                @Override
                                                public void run() {
                                                    ImserviceHelp.getInstance().im_logout();
                                                }
                                            });
									finish();
									overridePendingTransition(R.anim.right_in,
											R.anim.right_out);
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		// The logout case has no break of its own and falls through to here.
		default:
			break;
		}
	}

	private void setName() {
		user = SYUserManager.getInstance().getUser();
		String imageUrl = "";
		// Only a non-null user whose userType is "1" is shown; any other state shows the
		// token-error toast and closes the screen.
		if (user != null && "1".equals(user.userType())) {
			username.setText(user.name());
			imageUrl = user.image();
		} else {
			SouYueToast.makeText(this, this.getRes4String(R.string.token_error),
					Toast.LENGTH_SHORT).show();
			finish();
		}
		// AQuery loads the avatar with its memory-cache and file-cache flags both set, and this
		// call runs even when the screen is closing.
		aq.id(head_photo).image(imageUrl, true, true);

	}

	/**
	 * Starts a screen with the left-slide transition that this activity uses for forward
	 * navigation.
	 */
	private void startAcByAnim(Intent i) {
		startActivity(i);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

}
