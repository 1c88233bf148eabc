/*
 * Shows the signed-in user's profile page: name, signature, sex, avatar, level and balances, or a
 * login prompt when no one is signed in. Every collected row goes to the single onClick switch,
 * which opens an activity or a web page, often with credentials added by createAccessUrl. onResume
 * reloads the user into the shared field user and requests point data through http; non-Souyue
 * builds also register a receiver that onPause removes. A new avatar moves through request codes 1
 * or 2, then 3, then setPicToView, uploadUserHead, uploadSuccess, updateProfile and
 * updateProfileSuccess. The progress dialog pd and the cache file profileImgFile are shared across
 * those steps.
 */
package com.veldania.souyue.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.tuita.sdk.BroadcastUtil;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.AccountSecurity;
import com.veldania.souyue.activity.EditNickNameActivity;
import com.veldania.souyue.activity.EditSexActivity;
import com.veldania.souyue.activity.ICommentaryActivity;
import com.veldania.souyue.activity.LoginInputPhoneNumActivity;
import com.veldania.souyue.activity.MyCommerceStreetActivity;
import com.veldania.souyue.activity.MyFavoriteActivity;
import com.veldania.souyue.activity.MyInfoActivity;
import com.veldania.souyue.activity.MyTwoDimenCodeActivity;
import com.veldania.souyue.activity.SelfCreateActivity;
import com.veldania.souyue.activity.SettingActivity;
import com.veldania.souyue.activity.SignatureActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.circle.activity.MyDownLoadActivity;
import com.veldania.souyue.ent.activity.MyCouponActivity;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.module.AccountInfo;
import com.veldania.souyue.module.JiFen;
import com.veldania.souyue.module.MyPoints;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.DeviceInfo;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.platform.LayoutApi;
import com.veldania.souyue.share.ShareByRenren;
import com.veldania.souyue.share.ShareByTencentWeiboSSO;
import com.veldania.souyue.share.ShareByWeibo;
import com.veldania.souyue.trade.activity.InquiryActivity;
import com.veldania.souyue.trade.activity.IntegralWallActivity;
import com.veldania.souyue.trade.model.JiFenJson;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.CheckIsOpen;
import com.veldania.souyue.trade.util.LocalBroadCastUtil;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.uikit.MMAlert;
import com.veldania.souyue.utils.FmtMicrometer;
import com.veldania.souyue.utils.ImageUtil;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.MyImageLoader;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.ThreadPoolUtil;
import com.veldania.souyue.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTabFragment extends BaseTabFragment implements View.OnClickListener,IHttpListener{

	/**
	 * Action sent through context.sendBroadcast by exitSouYue when the user confirms logout.
	 */
	public final static String logoutAction = "ACTION_LOGOUT_TO_HOME";

	private View mLinearMyinfoLevel;
	private View mImUserinfoSelfcreate;
	private View mImUserinfoComment;
	/**
	 * Visibility flags filled from SYSharedPreferences by setViewVisible and used there to show or
	 * hide the matching rows.
	 */
	private boolean mMyGradeIsShow;
	private boolean mMymoneyIsShow;
	private boolean mMyScoreIsShow;
	private boolean mMoneyShopIsShow;
	private boolean mExchangeIsShow;
	private boolean mChargeIsShow;
	private boolean mMyCreateIsShow;
	private boolean mMyCommentIsShow;
	private boolean mMyAskIsShow;
	private boolean mMyStreetIsShow;
	private boolean mPaymentIsShow;
	private boolean mMyMovementShow;
	private boolean mMyDownloadShow;

	/**
	 * Preference store that setViewVisible reads its row flags from.
	 */
	protected SYSharedPreferences sysp = SYSharedPreferences.getInstance();

	/**
	 * Signed-in and signed-out panels; exitSwitchPage keeps exactly one of them visible.
	 */
	private LinearLayout llLogin;
	private LinearLayout llNoLogin;

	public static final String TAB_NAME = "me";
	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	private ImageView head_photo;
	private TextView tv_signatrue;
	private TextView my_username;
	private TextView tv_info_zsb;
	private TextView tv_info_jf;
	private TextView my_info_levelTip;

	private View mLinearMyinfoZsbalance;
	private View mLinearMyinfojfbalance;
	private View mImUseinfozsbmall;
	private View mRvinfoGodh;
	private View mRvinfoGocz;
	private View mMyInfoMobilestreet;
	private View mResetPayPassword;
	private View mMyInquiry;
	private View mUserinfoAlance; // 账户余额

	private View mzsbaboveline;
	private TextView trade_inquiryCount;
	/**
	 * A new receiver is built and registered on each onResume in non-Souyue builds, and onPause
	 * unregisters it, so one is registered only while the fragment is resumed.
	 */
	private BroadcastReceiver mItemViewListClickReceiver;
	private LocalBroadcastManager broadcastManager;
	private View mMyMovement;//我的活动
	private View mMyDownload;//离线管理
	/**
	 * Reloaded from SYUserManager by setName on every onResume and null when no one is signed in;
	 * click handlers, createAccessUrl and the avatar upload callbacks all read it.
	 */
	private User user;
	private Button btnLogin;
	private ImageButton btnSetting;
	private TextView tvSexTextView;
	private TextView tvUserNameTextView;

	private boolean isLogin;

	/**
	 * Every clickable row gathered by initView; setOnclick attaches this fragment as the listener
	 * of each entry, so onClick tells them apart by view id.
	 */
	private List<View> views = new ArrayList<View>();

	/**
	 * MediaStore row created before the camera starts; onActivityResult reads it back under
	 * request code 2 to find the photo that was taken.
	 */
	private Uri imageFileUri;
	/**
	 * Shown while a cropped avatar is saved and uploaded; updateProfileSuccess or onHttpError
	 * dismisses it.
	 */
	private ProgressDialog pd;
	/**
	 * Fixed cache file for the cropped JPEG; each crop overwrites it, uploadUserHead sends it and
	 * uploadSuccess deletes it.
	 */
	private File profileImgFile;
	/**
	 * Built in onCreate with this fragment as its IHttpListener; integral, uploadUserHead and
	 * updateProfile go through it, and onHttpError receives its failures.
	 */
	private Http http;
	/**
	 * Passed to AQueryHelper by loadUnreadCount.
	 */
	private AQuery aq;

	/**
	 * Page addresses stored by isOpenJifen from enabled config entries and opened in
	 * WebSrcViewActivity by the cma row clicks.
	 */
	private String cma1_url;
	private String cma2_url;

	/**
	 * Set to true by isOpenJifen when the matching earn entry is enabled; setViewVisible reads
	 * them to decide the divider, so isOpenJifen must run first.
	 */
	private boolean mIsShowScore1;
	private boolean mIsShowScore2;
	private boolean mIsShowScore3;

	private ImageButton goBack;

	/**
	 * Stores both strings in the arguments bundle, which the framework keeps when it recreates the
	 * fragment through the empty constructor.
	 */
	public static MyTabFragment newInstance(String param1, String param2) {
		MyTabFragment fragment = new MyTabFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public MyTabFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Helpers are built once per instance, before onCreateView, so initView and the later
		// callbacks can use them; the avatar file always lives in the cache directory under one
		// fixed name.
		http = new Http(this);
		aq = new AQuery(context);
		pd = new ProgressDialog(context);
		pd.setMessage(context.getString(R.string.data_loading));
		pd.setCanceledOnTouchOutside(false);
		profileImgFile = new File(context.getCacheDir(),"headphoto_");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(
				LayoutApi.getLayoutResourceId(R.layout.fragment_my_tab),
				container, false);
		initView(root);
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	/**
	 * Binds the views, puts the short app name into the signed-out description and collects the
	 * clickable rows. It then adds rows that depend on the build, wires listeners and runs the
	 * trade-only setup.
	 */
	private void initView(View root) {
		((TextView) root.findViewById(R.id.activity_bar_title))
				.setText(getRes4String(R.string.my));

		llLogin = (LinearLayout) findView(root, R.id.ll_my_logined);

		head_photo = (ImageView) findView(root, R.id.im_user_info_head);
		tv_signatrue = (TextView) findView(root, R.id.tv_my_info_signatrue);
		my_username = (TextView) findView(root, R.id.tv_my_info_username);
		tv_signatrue = (TextView) findView(root, R.id.tv_my_info_signatrue);
		tv_info_zsb = (TextView) findView(root, R.id.tv_info_zsb);
		tv_info_jf = (TextView) findView(root, R.id.tv_info_jf);

		my_info_levelTip = (TextView) findView(root, R.id.my_info_levelTip);
		btnLogin = (Button) findView(root, R.id.btn_my_login);
		// llNoLogin has to be found before its child description text view is looked up and
		// formatted.
		llNoLogin = (LinearLayout) findView(root, R.id.ll_my_nologin);

		((TextView) llNoLogin.findViewById(R.id.tv_login_desc))
				.setText(String.format(
						CommonStringsApi
								.getStringResourceValue(R.string.my_login_desc_text),
						CommonStringsApi.APP_NAME_SHORT));

		btnSetting = (ImageButton) findView(root,
				R.id.img_btn_title_activity_bar_setting);

		mLinearMyinfoLevel = findView(root, R.id.my_info_level);
		mLinearMyinfoZsbalance = findView(root, R.id.my_info_zsbalance);
		mLinearMyinfojfbalance = findView(root, R.id.my_info_jfbalance);
		mImUseinfozsbmall = findView(root, R.id.im_user_info_zsbmall);
		mRvinfoGodh = findView(root, R.id.rv_info_godh);
		mRvinfoGocz = findView(root, R.id.rv_info_gocz);

		mImUserinfoSelfcreate = findView(root, R.id.im_user_info_selfcreate);
		mImUserinfoComment = findView(root, R.id.im_user_info_comment);
		mMyInfoMobilestreet = findView(root, R.id.my_info_mobilestreet);
		mResetPayPassword = findView(root, R.id.Layout_security_center);

		mUserinfoAlance = findView(root, R.id.user_info_balance);

		mzsbaboveline = findView(root, R.id.zsb_above_line);
		trade_inquiryCount = (TextView) findView(root, R.id.trade_inquiryCount);
		mMyInquiry = findView(root, R.id.im_user_info_inquery);
		mMyMovement = findView(root, R.id.im_user_info_movement);
		mMyDownload = findView(root, R.id.my_download);
		tvSexTextView = (TextView) findView(root, R.id.tv_my_info_sex);
		tvUserNameTextView = (TextView) findView(root, R.id.tv_my_info_mynamevalue);

		// Order in this list has no effect, because one listener serves them all and dispatches on
		// view id.
		views.add(findView(root, R.id.rv_my_info_update_photo));
		views.add(findView(root, R.id.rv_my_info_update_username));
		views.add(findView(root, R.id.rv_my_info_update_signatrue));
		views.add(mLinearMyinfoZsbalance);
		views.add(mLinearMyinfojfbalance);
		views.add(mRvinfoGocz);
		views.add(mMyInfoMobilestreet);
		views.add(mResetPayPassword);
		views.add(mImUseinfozsbmall);
		views.add(mRvinfoGodh);
		views.add(mLinearMyinfoLevel);
		views.add(mImUserinfoSelfcreate);
		views.add(findView(root, R.id.im_user_info_favorite));
		views.add(mImUserinfoComment);
		views.add(findView(root, R.id.im_btn_logout));
		views.add(btnLogin);
		views.add(btnSetting);
		views.add(mResetPayPassword);
		views.add(findView(root, R.id.rv_my_info_my_sex));
		views.add(mMyMovement);
		views.add(mMyDownload);
		views.add(findView(root, R.id.rv_my_info_two_dimen_code));
		for (int id : new int[] { R.id.im_user_info_settingsecurity, R.id.im_user_info_selfcoupon, R.id.im_user_info_selfcard, R.id.im_user_info_selfentcomment, R.id.ent_user_self_consume, R.id.im_user_info }) views.add(findView(root, id)); // rows whose onClick cases had no listener

		// Souyue builds get the register button; other builds get the inquiry row and the earn row
		// instead.
		if (ConfigApi.isSouyue()) {
			views.add(findView(root, R.id.btn_my_reg));
		} else {
			views.add(mMyInquiry);
			views.add(findView(root, R.id.im_user_info_zsbearn));
		}

		// Must come after every add above, or the rows added later would get no listener;
		// initTradeView then sets its own listeners on the back button and the cma rows.
		setOnclick();
		initTradeView(root);


	}

	/**
	 * A null entry, from an id that is absent in the inflated layout, would throw
	 * NullPointerException here.
	 */
	private void setOnclick() {
		for (View v : views) {
			v.setOnClickListener(this);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Called from onResume and, in Souyue builds, after logout, so the page follows the current
	 * login state from SouyueAPIManager.isLogin.
	 */
	public void exitSwitchPage() {
		boolean isLogin = SouyueAPIManager.isLogin();
		if (isLogin) {
			llLogin.setVisibility(View.VISIBLE);
			llNoLogin.setVisibility(View.GONE);
		} else {
			llLogin.setVisibility(View.GONE);
			llNoLogin.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A fresh Intent is built per click; cases that launch a plain activity set its class on i,
	 * and others build their own intent or call a helper.
	 */
	@Override
	public void onClick(View v) {
		Intent i = new Intent();

		switch (v.getId()) {
		// 头像点击
		case R.id.im_user_info:
			i.setClass(context, MyInfoActivity.class);
			startAcByAnim(i);
			break;
		case R.id.im_user_info_favorite:
			i.setClass(context, MyFavoriteActivity.class);
			startAcByAnim(i);
			break;
		case R.id.im_user_info_selfcreate:
			i.setClass(context, SelfCreateActivity.class);
			startAcByAnim(i);

			break;
		case R.id.im_user_info_comment:// 我评论中的信息
			i.setClass(context, ICommentaryActivity.class);
			startAcByAnim(i);
			break;
		case R.id.im_user_info_movement://我的活动
			// Web pages need a connection, so when none is available this shows a toast and opens
			// nothing.
			if(!Http.isNetworkAvailable()){
				SouYueToast.makeText(getActivity(), getString(R.string.nonetworkerror), Toast.LENGTH_SHORT).show();
			}else{
				IntentUtil.gotoWeb(context, UrlConfig.VELDANIA_HD, "interactWeb");
			}
			break;
		case R.id.im_user_info_selfcard:
			// The transition override comes right after the UIHelper launch so the new screen
			// slides in the same way as with startAcByAnim.
			UIHelper.showCardList(context);
			context.overridePendingTransition(R.anim.left_in, R.anim.left_out);

			break;
		case R.id.im_user_info_selfcoupon:
			i.setClass(context, MyCouponActivity.class);
			startAcByAnim(i);
			break;
		case R.id.im_user_info_settingsecurity:
			i.setClass(context, AccountSecurity.class);
			startAcByAnim(i);
			break;
		case R.id.ent_user_self_consume:
			UIHelper.gotoMyConsumeRecord(getActivity());
			break;
		case R.id.im_user_info_selfentcomment:
			UIHelper.showUserCommentList(context);
			context.overridePendingTransition(R.anim.left_in, R.anim.left_out);

			break;
		case R.id.im_user_info_zsbmall:
			if(!Http.isNetworkAvailable()){
				SouYueToast.makeText(getActivity(), getString(R.string.nonetworkerror), Toast.LENGTH_SHORT).show();
			}else{
				String urlChange = UrlConfig.gift;

				IntentUtil.gotoWeb(context, urlChange, "interactWeb");
			}

			break;
		case R.id.im_btn_logout:
			// Only the positive button runs exitSouYue; the negative button just closes the
			// dialog.
			new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.systemwarning)
					.setMessage(R.string.userAccountActivity_islogout)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									exitSouYue();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
			break;
		// 头像点击
		case R.id.rv_my_info_update_photo:
			ShowPickDialog();
			break;
		// 昵称点击
		case R.id.rv_my_info_update_username:
			// Nickname and sex editing start only once setName has loaded a user, who is passed
			// along as an extra under the key shown.
			if (user != null) {
				Intent editNickNameIntent = new Intent();
				editNickNameIntent.setClass(context, EditNickNameActivity.class);
				editNickNameIntent.putExtra(
						"EditNickNameActivity.USER", user);
				startAcByAnim(editNickNameIntent);
			}
			break;
		// 性别点击
		case R.id.rv_my_info_my_sex:
			if (user != null) {
				Intent editSexIntent = new Intent();
				editSexIntent.setClass(context, EditSexActivity.class);
				editSexIntent.putExtra("EditSexActivity.USER",
						user);
				startAcByAnim(editSexIntent);
			}
			break;
		// 二维码点击
		case R.id.rv_my_info_two_dimen_code:
			// Passes four user fields as extras to the code screen.
			i.putExtra("name", user.name());
			i.putExtra("image", user.image());
			i.putExtra("signature", user.signature());
			i.putExtra("userid", user.userId());
			i.setClass(context, MyTwoDimenCodeActivity.class);
			startAcByAnim(i);
			break;
		// 签名点击
		case R.id.rv_my_info_update_signatrue:
			Intent signatrueInt = new Intent();
			signatrueInt.setClass(context, SignatureActivity.class);
			startAcByAnim(signatrueInt);
			break;
		// 我的等级点击
		case R.id.my_info_level:
			// createAccessUrl adds the username, token and a time stamp to the level page address
			// before it is opened.
			if(!Http.isNetworkAvailable()){
				SouYueToast.makeText(getActivity(), getString(R.string.nonetworkerror), Toast.LENGTH_SHORT).show();
			}else{
			IntentUtil.gotoWeb(
					context,
					createAccessUrl(UrlConfig.HOST_VELDANIA_JF+"index"),
					null);
			}
			break;

		// 支付密码设置
		case R.id.Layout_security_center:
			IntentUtil.gotoWeb(context,
					"https://security.example/SecurityCenter/index",
					"interactWeb");
			break;
		// 中搜币余额点击
		case R.id.my_info_zsbalance:
			if(!Http.isNetworkAvailable()){
				SouYueToast.makeText(getActivity(), getString(R.string.nonetworkerror), Toast.LENGTH_SHORT).show();
			}else{
			IntentUtil.gotoWeb(
					context,
					createAccessUrl(UrlConfig.HOST_VELDANIA_COINS_BLANCE),
					null);
			}

			break;
		//中搜积分兑换
		case R.id.my_info_jfbalance:
			if(!Http.isNetworkAvailable()){
				SouYueToast.makeText(getActivity(), getString(R.string.nonetworkerror), Toast.LENGTH_SHORT).show();
			}else{
			IntentUtil.gotoWeb(
					context,
					createAccessUrl(UrlConfig.HOST_VELDANIA_JF_BLANCE),
					null);
			}

			break;
		// 兑换中搜币点击
		case R.id.rv_info_godh:
			if(!Http.isNetworkAvailable()){
				SouYueToast.makeText(getActivity(), getString(R.string.nonetworkerror), Toast.LENGTH_SHORT).show();
			}
			else{
				// The token is appended directly after credits_exchange, so that constant must
				// already end with the query separator for the address to be valid.
				String urlChange = UrlConfig.credits_exchange + "token="+user.token();
				IntentUtil.gotoWeb(context, urlChange, "interactWeb");
			}

			break;
		// 充值点击
		case R.id.rv_info_gocz:
			UIHelper.gotoPay(context);
			break;
			// Starts without the slide transition, unlike the rows that use startAcByAnim.
			case R.id.im_user_info_inquery:
				i.setClass(context,InquiryActivity.class);
				startActivity(i);
				break;
			case R.id.my_info_mobilestreet:
				IntentUtil.openManagerAcitivity(context, MyCommerceStreetActivity.class);
				break;
			case R.id.my_download:
				Intent itnent = new Intent();
				itnent.setClass(context,MyDownLoadActivity.class);
				startActivity(itnent);
				break;
		case R.id.btn_my_login:
			// 去登陆

			SouyueAPIManager.goLogin(context, true);

			break;

		case R.id.btn_my_reg:
			// Registration reuses the phone entry screen, marked by the LOGIN_TYPE extra value
			// "phonereg".
			Intent phoneIntent = new Intent(context,
					LoginInputPhoneNumActivity.class);
			phoneIntent.putExtra(
					"LOGIN_TYPE",
					"phonereg");
			startActivity(phoneIntent);
			context.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.img_btn_title_activity_bar_setting:
			// 设置点击
			startActivityWithAnim("", SettingActivity.class);
			break;
		case R.id.im_user_info_zsbearn://赚中搜币
				Intent intent = new Intent(getActivity(),IntegralWallActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.im_user_info_zsbearn_cma1://赚中搜币cma1
			// The cma rows get this listener only from isOpenJifen, and only when their address is
			// non-empty, so cma1_url and cma2_url are set whenever these cases run.
			i.setClass(context, WebSrcViewActivity.class);
			i.putExtra("source_url", cma1_url);
			startAcByAnim(i);
			break;
		case R.id.im_user_info_zsbearn_cma2://赚中搜币cma2
			i.setClass(context, WebSrcViewActivity.class);
			i.putExtra("source_url", cma2_url);
			startAcByAnim(i);
			break;
		default:
			break;
		}

	}

	/**
	 * Clears the discover badge, broadcasts logoutAction, drops the cached discover count and
	 * deletes the stored user. It then removes the login token, revokes any third-party
	 * authorization, restarts IM in the background and leaves the page in a way that depends on
	 * the build.
	 */
	public void exitSouYue() {
		IntentUtil.chageDiscoverTabRed(getActivity(), -2);
		Intent intent = new Intent();
		intent.setAction(logoutAction);

		context.sendBroadcast(intent);
		// 清除缓存中的发现推荐消息数
		SYSharedPreferences.getInstance().remove("taskcenter_discovermsg");
		SYUserManager.getInstance().delUser(user);
		// removeLoginToken returns the third-party login type name, or an empty value for a plain
		// account; valueOf throws IllegalArgumentException for a name that is not a THIRDTYPE
		// constant.
		String type = AccountInfo.removeLoginToken();
		if (!TextUtils.isEmpty(type)) {
			switch (AccountInfo.THIRDTYPE.valueOf(type)) {
			case SINA_WEIBO:
				ShareByWeibo.getInstance().unAuth2(context);
				break;
			case TECENT_WEIBO:
				ShareByTencentWeiboSSO.getInstance().clearOAuth2(context);
				break;
			case RENREN:
				ShareByRenren.getRenren(context).logout();
				break;
			default:
				break;
			}
		}
		// IM logout and reconnect run on the thread pool rather than the UI thread; the reconnect
		// passes the app version.
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// 退出登录后IM服务断开连接，再重新连
				ImserviceHelp.getInstance().im_logout();
				ImserviceHelp.getInstance().im_connect(
						DeviceInfo.getAppVersion());
			}
		});



		// Souyue builds stay in the tab host, show the signed-out panel and switch to tab index 0;
		// other builds close the hosting activity, first telling the car home screen when both car
		// flags are set.
		if (ConfigApi.isSouyue()) {
			exitSwitchPage();

			// 切换到首页
			onTabClickListener.setCurrentTabByIndex(0);

		} else {

			if (TradeUrlConfig.isHomeCar()&&TradeUrlConfig.isShowBottomNav()) {
				LocalBroadCastUtil.sendCarLoginOutToHome(context);
			}

			context.finish();
			context.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}

		// 关闭通知
		BroadcastUtil.notificationCancel(context);

	}

	/**
	 * Builds url?username=U&token=T&r=millis; for example "X/index" with user "alice", token "t1"
	 * at time 1000 gives "X/index?username=alice&token=t1&r=1000". The values are appended as they
	 * are, user must be non-null, and the time makes each call's address differ.
	 */
	private String createAccessUrl(String url) {
		StringBuilder sb = new StringBuilder(url);
		sb.append("?username=").append(user.userName())
				.append("&token=").append(user.token())
				.append("&r=").append(System.currentTimeMillis());
		LogDebugUtil.i("URL APPEND=====>>", url);
		return sb.toString();
	}

	/**
	 * Returns an empty string for an empty name. A whole-string match of
	 * <<uid:alphanumeric@digit>> with digit 1, 2 or 3 gives the QQ, Weibo or Renren label. For
	 * example "<<uid:ab12@2>>" gives the Weibo label, while "<<uid:ab12@7>>" or a plain name falls
	 * through to the username_is format.
	 */
	private String getDisplayUserName(String username) {
		if (StringUtils.isEmpty(username)) {
			return "";
		}

		Pattern pattern = Pattern.compile("<<uid:[0-9a-zA-Z]+@(\\d)>>");
		Matcher matcher = pattern.matcher(username);

		if (matcher.matches()) {
			String type = matcher.group(1);
			try {
				int intType = Integer.parseInt(type);
				switch (intType) {
				case 1:
					return getRes4String(R.string.login_from_qq);
				case 2:
					return getRes4String(R.string.login_from_weibo);
				case 3:
					return getRes4String(R.string.login_from_renren);
				}

			} catch (NumberFormatException e) {

			}

		}
		return String.format(getRes4String(R.string.username_is), username);

	}

	/**
	 * Fills the signed-in views only when a user is stored; otherwise user stays null and the
	 * views keep their old text.
	 */
	private void setName() {
		user = SYUserManager.getInstance().getUser();

		if (user != null) {
			my_username.setText(user.name());

			if (tvUserNameTextView != null) {
				tvUserNameTextView.setText(user.userName());
			}

			if (tv_signatrue != null) {
				tv_signatrue.setText(user.signature());
			}

			// 获取积分、中搜币等信息
			http.integral(user.userName());
			MyImageLoader.imageLoader.displayImage(user.image(), head_photo,
					MyImageLoader.options);

			this.setSexValue();

		}

	}

	/**
	 * Maps 0 to male, 1 to female and any other value to male; setName calls it only when user is
	 * non-null.
	 */
	private void setSexValue() {
		int sex = user.getSex();
		switch (sex) {
		case 0: {
			tvSexTextView.setText(R.string.my_info_sex_male);
			break;
		}
		case 1: {
			tvSexTextView.setText(R.string.my_info_sex_female);
			break;
		}
		default: {
			tvSexTextView.setText(R.string.my_info_sex_male);
			break;
		}
		}
	}

	/**
	 * 开启一个带动画的界面
	 *
	 * @param intent
	 */
	private void startAcByAnim(Intent intent) {
		startActivity(intent);
		// overridePendingTransition takes effect only when it is called right after startActivity,
		// so these two steps must stay together.
		context.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * Option 0 starts the camera with request code 2 and option 1 starts the gallery with code 1,
	 * matching the cases in onActivityResult; any other index does nothing.
	 */
	public void ShowPickDialog() {
		String shareDialogTitle = getString(R.string.pick_dialog_title);
		MMAlert.showAlert(context, shareDialogTitle,
				getResources().getStringArray(R.array.picks_item), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {

						switch (whichButton) {
						case 0:
							// 手机拍照,检查系统中是否安装有合适的Camera的程序
							try {
								// An empty MediaStore row is inserted to get an output Uri for the
								// camera; a null result or any exception shows the cannot-insert
								// toast.
								imageFileUri = context
										.getContentResolver()
										.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												new ContentValues());
								LogDebugUtil.v("FAN", ""
										+ String.valueOf(imageFileUri));
								// 可拍照，进行拍照获取
								if (imageFileUri != null) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											imageFileUri);
									// Starts the camera only when some app can handle the capture
									// intent, and shows a toast otherwise.
									if (Utils.isIntentSafe(context, intent)) {
										startActivityForResult(intent, 2);
									} else {
										SouYueToast
												.makeText(
														context,
														getString(R.string.dont_have_camera_app),
														Toast.LENGTH_SHORT)
												.show();
									}
								} else {
									SouYueToast
											.makeText(
													context,
													getString(R.string.cant_insert_album),
													Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								SouYueToast.makeText(context,
										getString(R.string.cant_insert_album),
										Toast.LENGTH_SHORT).show();
							}

							break;
						case 1:
							// 从相册选择
							Intent intent = new Intent(Intent.ACTION_PICK);
							// Limits the pick to images; the chosen Uri comes back in the result
							// data under code 1.
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, 1);
							break;
						default:
							break;
						}

					}
				});
	}

	/**
	 * 开启一个带动画的界面
	 *
	 * @param clazz
	 */
	private void startActivityWithAnim(String type, Class<?> clazz) {
		// Launches through context rather than the fragment and puts type under the "fragmentType"
		// extra.
		Intent intent = new Intent();
		intent.setClass(context, clazz);
		intent.putExtra("fragmentType", type);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * Shows the level as "LV" + level + " " + title, so level 3 with title "Gold" reads "LV3
	 * Gold". Coin and point entries are formatted by FmtMicrometer inside a font tag, and if
	 * several entries match, the last one wins; a null points object changes nothing.
	 */
	public void integralSuccess(MyPoints points) {
		if (points != null) {
			List<JiFen> jifens = points.getScore();
			my_info_levelTip.setText("LV" + points.getUserlevel() + " "
					+ points.getUserleveltitle());
			for (JiFen jf : jifens) {
				if (jf.isZSB()) {
					String cfj = "<font color='#6eb8f8'>"
							+ FmtMicrometer.fmtMicrometer(jf.getNum())
							+ "</font>";
					tv_info_zsb.setText(Html.fromHtml(cfj));
				}
				if (jf.isJF()) {
					String cfj = "<font color='#6eb8f8'>"
							+ FmtMicrometer.fmtMicrometer(jf.getNum())
							+ "</font>";
					tv_info_jf.setText(Html.fromHtml(cfj));
				}
			}
		}
	}

	/**
	 * 得到登录方式
	 * 
	 * @return
	 */
	private int getLoginType() {
		// Returns the digit after "@" for a third-party name, for example "<<uid:x9@1>>" gives 1,
		// and 0 for an empty or plain name.
		int type = 0;
		String username = SYUserManager.getInstance().getUserName();
		if (!StringUtils.isEmpty(username)) {
			Pattern pattern = Pattern.compile("<<uid:[0-9a-zA-Z]+@(\\d)>>");
			Matcher matcher = pattern.matcher(username);
			if (matcher.matches()) {
				try {
					type = Integer.parseInt(matcher.group(1));

				} catch (NumberFormatException e) {

				}
			}
		}
		return type;
	}

	/**
	 * Sets the panel and reloads the user before anything else, since the unread count and the
	 * receiver below need user. Non-Souyue builds load the count at once and again on each
	 * "getIgid" local broadcast.
	 */
	@Override
	public void onResume() {
		super.onResume();
		exitSwitchPage();
		setName();
		if (!ConfigApi.isSouyue()) {
			if (user != null) {
				loadUnreadCount(user.userId());
			}
			broadcastManager = LocalBroadcastManager.getInstance(getActivity());
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("getIgid");

			mItemViewListClickReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

					if (user != null) {
						loadUnreadCount(user.userId());
					}
				}
			};
			broadcastManager.registerReceiver(mItemViewListClickReceiver,
					intentFilter);

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!ConfigApi.isSouyue()) {
			if (mItemViewListClickReceiver != null) {
				// broadcastManager is set in the same onResume branch that creates the receiver,
				// so it is non-null whenever this runs.
				broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled camera, gallery or crop step leaves everything as
		// it was.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					Uri uri = data.getData();
					startPhotoZoom(uri);
				}
				break;
			case 2:
				// Camera result: the EXIF rotation of the resolved file is read, and the file Uri
				// is used when a path is found, otherwise the MediaStore Uri, before cropping.
				if (imageFileUri != null) {
					String picPath = Utils.getPicPathFromUri(imageFileUri,
							context);
					int degree = 0;
					if (!StringUtils.isEmpty(picPath)) {
						degree = ImageUtil.readPictureDegree(picPath);
					}
					Matrix matrix = new Matrix();
					if (degree != 0) {
						matrix.preRotate(degree);
					}
					LogDebugUtil.v("Huang", "imageFileUri != null--picPath="
							+ picPath);
					Uri uri = StringUtils.isEmpty(picPath) ? imageFileUri
							: Uri.fromFile(new File(picPath));
					startPhotoZoom(uri);

				} else {
					SouYueToast.makeText(context, "图片获取异常", Toast.LENGTH_SHORT)
							.show();

				}
				break;
			case 3:
				// Crop result: the cropped bitmap sits in the extras of data and is handed to
				// setPicToView.
				if (data != null) {
					setPicToView(data);

				}
				break;
			}
		}
	}

	/**
	 * 图片剪切
	 *
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		LogDebugUtil.v("FAN", "startPhotoZoom URL: " + uri);
		// Asks for a square crop that returns the bitmap itself in the result extras under "data"
		// (return-data true), and comes back under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); 
		intent.putExtra("aspectY", 1);
		// outputX, outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存裁剪之后的图片数据
	 *
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// The shown dialog stays up until an upload callback dismisses it.
		pd.show();
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// 如果剪裁的图片宽或者高低于100，则进行缩放
			int newWidth = 100;
			if (photo.getWidth() >= 100) {
				newWidth = photo.getWidth();
			}
			int newHeight = 100;
			if (photo.getHeight() >= 100) {
				newHeight = photo.getHeight();
			}
			if (photo.getWidth() < 100 || photo.getHeight() < 100) {
				photo = Bitmap.createScaledBitmap(photo, newWidth, newHeight,
						false);
			}

			try {
				// Written as JPEG at quality 100 into the shared cache file that uploadUserHead
				// sends.
				photo.compress(Bitmap.CompressFormat.JPEG, 100,
						new FileOutputStream(profileImgFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			boolean exit = profileImgFile.exists();
			LogDebugUtil.v("FAN",
					"setPicToView URL: " + profileImgFile.getAbsolutePath());
			// Uploads only when the file exists and a user is loaded; otherwise it shows the token
			// or upload failure toast.
			if (exit) {
				if (user != null) {
					http.uploadUserHead(MyTabFragment.this, user.userId(),
							profileImgFile);
				} else {
					showToast(R.string.token_error);
				}
			} else {
				showToast(R.string.upload_photo_fail);
			}
		}
	}

	/**
	 * The temp file is deleted first. A non-empty url is stored with user.image_$eq and sent with
	 * the token and name through updateProfile, whose success lands in updateProfileSuccess.
	 */
	public void uploadSuccess(String url) {

		if (profileImgFile.exists()) {
			profileImgFile.delete();
		}
		LogDebugUtil.v("FAN", "onFinish URL: " + url);
		if (!TextUtils.isEmpty(url)) {

			if (pd != null)
				pd.show();

			if (user != null) {
				user.image_$eq(url);
				http.updateProfile(user.token(), url, user.name(), null, null);

				if (!ConfigApi.isSouyue()) {
					// For non-Souyue car-home builds with the bottom bar, the news home is told
					// about the change.
					if (TradeUrlConfig.isHomeCar()&&TradeUrlConfig.isShowBottomNav()) {
						LocalBroadCastUtil
								.sendLoginSuccessToNewsHome(context);
					}

				}

			}

		} else {
			showToast(R.string.upload_photo_fail);
		}

	}

	/**
	 * Reloads the avatar from the new image address, saves the user, pushes the image to IM on the
	 * thread pool, then shows a toast and closes the dialog.
	 */
	public void updateProfileSuccess(AjaxStatus as) {

		MyImageLoader.imageLoader.displayImage(user.image(), head_photo,
				MyImageLoader.options);

		SYUserManager.getInstance().setUser(user);

		// 刷新IM中的头像
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ImserviceHelp.getInstance().im_update(4, 0L,
						user.image());
			}
		});

		showToast(R.string.upload_photo_success);
		if (pd != null)
			pd.dismiss();

	}

	@Override
	public void onHttpError(String methodName, AjaxStatus as) {
		if (pd != null)
			pd.dismiss();
		Log.v("Huang", "methodName error：" + methodName);
	}

	/**
	 * Each row is VISIBLE when its flag is true and GONE otherwise; the two movement and download
	 * flags default to true and the rest to false. initTradeView calls this after forcing some
	 * rows visible, so these preference values win.
	 */
	private void setViewVisible() {
		mMyGradeIsShow = sysp.getBoolean("mygradeisshow", false);
		mMymoneyIsShow = sysp.getBoolean("mymoneyisshow", false);
		mMyScoreIsShow = sysp.getBoolean("myscoreisshow", false);
		mMoneyShopIsShow = sysp.getBoolean("moneyshopisshow", false);
		mExchangeIsShow = sysp.getBoolean("exchangeisshow", false);
		mChargeIsShow = sysp.getBoolean("chargeisshow", false);
		mMyCreateIsShow = sysp.getBoolean("mycreateisshow", false);
		mMyCommentIsShow = sysp.getBoolean("mycommentisshow", false);
		mMyAskIsShow = sysp.getBoolean("myaskisshow", false);
		mMyStreetIsShow = sysp.getBoolean("mystreetisshow", false);
		mPaymentIsShow = sysp.getBoolean("paymentisshow", false);

		mMyMovementShow = sysp.getBoolean("mymovement", true);
		mMyDownloadShow = sysp.getBoolean("mydownload", true);

		// 设置账户金额
		if (!mMymoneyIsShow && !mMyScoreIsShow) {
			mUserinfoAlance.setVisibility(View.GONE);
		}

		// 设置我的等级
		if (mMyGradeIsShow) {
			mLinearMyinfoLevel.setVisibility(View.VISIBLE);
		} else {
			mLinearMyinfoLevel.setVisibility(View.GONE);
		}

		// 我的中搜币 mMymoneyIsShow
		if (mMymoneyIsShow) {
			mLinearMyinfoZsbalance.setVisibility(View.VISIBLE);
		} else {
			// With only points enabled, the coin row becomes INVISIBLE rather than GONE, so it
			// keeps its space in the layout.
			if (mMyScoreIsShow) {
				mLinearMyinfoZsbalance.setVisibility(View.INVISIBLE);
			} else {
				mLinearMyinfoZsbalance.setVisibility(View.GONE);
			}
		}
		// mMyScoreIsShow 积分兑换中搜币
		if (mMyScoreIsShow) {
			mLinearMyinfojfbalance.setVisibility(View.VISIBLE);
		} else {
			mLinearMyinfojfbalance.setVisibility(View.GONE);
		}

		// 中搜币商城
		if (mMoneyShopIsShow) {
			mImUseinfozsbmall.setVisibility(View.VISIBLE);
		} else {
			mImUseinfozsbmall.setVisibility(View.GONE);
		}

		// 兑换中搜币
		if (mExchangeIsShow) {
			mRvinfoGodh.setVisibility(View.VISIBLE);
		} else {
			mRvinfoGodh.setVisibility(View.GONE);
		}

		// 充值
		if (mChargeIsShow) {
			mRvinfoGocz.setVisibility(View.VISIBLE);
		} else {
			mRvinfoGocz.setVisibility(View.GONE);
		}

		// 我创建的
		if (mMyCreateIsShow) {
			mImUserinfoSelfcreate.setVisibility(View.VISIBLE);
		} else {
			mImUserinfoSelfcreate.setVisibility(View.GONE);
		}

		// 我评论的
		if (mMyCommentIsShow) {
			mImUserinfoComment.setVisibility(View.VISIBLE);
		} else {
			mImUserinfoComment.setVisibility(View.GONE);
		}

		// 我的询价
		if (mMyAskIsShow) {
			mMyInquiry.setVisibility(View.VISIBLE);
		} else {
			mMyInquiry.setVisibility(View.GONE);
		}

		// 我的商街
		if (mMyStreetIsShow) {
			mMyInfoMobilestreet.setVisibility(View.VISIBLE);
		} else {
			mMyInfoMobilestreet.setVisibility(View.GONE);
		}

		// 支付密码设置
		if (mPaymentIsShow) {// 是否展示支付密码设置
			mResetPayPassword.setVisibility(View.VISIBLE);
		} else {
			mResetPayPassword.setVisibility(View.GONE);
		}



		// The divider is hidden only when all eight flags are false, including the three earn
		// flags set by isOpenJifen.
		if (!mMymoneyIsShow && !mMyScoreIsShow && !mMoneyShopIsShow
				&& !mExchangeIsShow && !mChargeIsShow && !mIsShowScore1
				&& !mIsShowScore2 && !mIsShowScore3) {

			mzsbaboveline.setVisibility(View.GONE);
		} else {

			mzsbaboveline.setVisibility(View.VISIBLE);
		}

	}

	// 加载询价未读数
	public void loadUnreadCount(long uid) {
		// The badge is hidden first and is shown again only by the callback. The request runs only
		// when a vsuid is stored for this uid, and the callback is named by a string matching the
		// method below, so both must be renamed together.
		trade_inquiryCount.setVisibility(View.INVISIBLE);

		if (TradeSharedPreferences.getInstance().getVsuid(String.valueOf(uid)) != null) {
			String url = TradeUrlConfig.INQUIRY_UNREAD_COUNT
					+ TradeSharedPreferences.getInstance().getVsuid(String.valueOf(uid));
			AQueryHelper.loadOrHistoryData(aq, url, this,
					"loadUnreadCountCallback", true);

		}

	}

	/**
	 * Shows the badge only when the HTTP status is 200, the JSON code is 200 and count is
	 * positive. For example {"code":200,"count":3} shows "3", while a count of 0 leaves it hidden.
	 */
	public void loadUnreadCountCallback(String url, File cache, AjaxStatus status) {
		if (status.getCode() == 200) {

			String json;
			try {
				json = TradeFileUtils.readDataFromFile(cache);

				JSONObject jsonObject = new JSONObject(json);
				int code = jsonObject.getInt("code");
				if (code == 200) {
					int count = jsonObject.getInt("count");
					if (count > 0) {
						trade_inquiryCount.setVisibility(View.VISIBLE);
						trade_inquiryCount.setText(count + "");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Runs only in non-Souyue builds: the back button finishes the activity and four rows are made
	 * visible. isOpenJifen then sets the earn flags, which setViewVisible needs for the divider.
	 */
	private void initTradeView(View root) {
		if (!ConfigApi.isSouyue()) {
			goBack = (ImageButton) root
					.findViewById(R.id.goBack);
			goBack.setVisibility(View.VISIBLE);
			goBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getActivity().finish();
				}
			});
			mMyInquiry.setVisibility(View.VISIBLE);
			mMyInfoMobilestreet.setVisibility(View.VISIBLE);
			mResetPayPassword.setVisibility(View.VISIBLE);
			mzsbaboveline.setVisibility(View.VISIBLE);

			isOpenJifen(root);

			setViewVisible();
		}

	}

	/**
	 * Reads the jifen config from CheckIsOpen and skips entries with a null category or state. An
	 * "ad_jfq_a" entry in state "1" shows the earn row; "ad_cma_a1" or "ad_cma_a2" in state "1"
	 * with a non-empty url shows its row, stores the url and attaches this listener. A later
	 * duplicate entry overwrites the title and url, and a null config leaves every flag false.
	 */
	private void isOpenJifen(View root) {

		JiFenJson isOpen = CheckIsOpen.getJiFenJsonObj(getActivity());
		RelativeLayout rl = (RelativeLayout) root
				.findViewById(R.id.im_user_info_zsbearn);

		if (isOpen != null) {

			List<JiFenJson.Lefttree> lefttree = isOpen.lefttree;
			TextView tv = null;
			for (JiFenJson.Lefttree lefttree2 : lefttree) {
				if (lefttree2.category != null && lefttree2.state != null) {
					if (lefttree2.category.equals("ad_jfq_a")
							&& lefttree2.state.equals("1")) {
						mIsShowScore1 = true;
						rl.setVisibility(View.VISIBLE);
						tv = (TextView) root
								.findViewById(R.id.im_user_info_zsbearn_tv);
						tv.setText(lefttree2.title);
					}
					if (lefttree2.category.equals("ad_cma_a1")
							&& lefttree2.state.equals("1")
							&& !TextUtils.isEmpty(lefttree2.url)) {
						mIsShowScore2 = true;
						RelativeLayout rl_cma1 = (RelativeLayout) root
								.findViewById(R.id.im_user_info_zsbearn_cma1);
						rl_cma1.setVisibility(View.VISIBLE);
						cma1_url = lefttree2.url;
						rl_cma1.setOnClickListener(this);
						tv = (TextView) root
								.findViewById(R.id.im_user_info_zsbearn_cma1_tv);
						tv.setText(lefttree2.title);
					}

					if (lefttree2.category.equals("ad_cma_a2")
							&& lefttree2.state.equals("1")
							&& !TextUtils.isEmpty(lefttree2.url)) {
						mIsShowScore3 = true;
						RelativeLayout rl_cma2 = (RelativeLayout) root
								.findViewById(R.id.im_user_info_zsbearn_cma2);
						cma2_url = lefttree2.url;
						rl_cma2.setVisibility(View.VISIBLE);
						rl_cma2.setOnClickListener(this);
						tv = (TextView) root
								.findViewById(R.id.im_user_info_zsbearn_cma2_tv);
						tv.setText(lefttree2.title);

					}
				}

			}

		}
	}

}
