/*
 * Runs a full-screen slot machine game: it loads the player's balance and betting limit from the
 * server, lets the player set a bet on two digit wheels, and spins three symbol wheels while
 * asking the server for a result. The result is confirmed by a check request before any win
 * effects play. The public success callbacks (getUserCornsSuccess, getLotterSuccess,
 * checkAuthSuccess) and onHttpError receive server results, and mHandler messages, wheel listeners
 * and dialogs drive the rest of the flow. Shared flags (isWheelScrolling, isWinLottery, isChecked,
 * hasLotterResponsed, getLotterTimeOut) tie these asynchronous paths together, and
 * closeBtns/openBtns lock and unlock the controls around each request. Sound, shake, location and
 * system-bar hiding follow the activity lifecycle.
 */
package com.veldania.souyue.slotmachine.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.im.util.SMSUtils;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.platform.TradeBusinessApi;
import com.veldania.souyue.service.download.Md5Util;
import com.veldania.souyue.slotmachine.ILotteryWin;
import com.veldania.souyue.slotmachine.ShakeListener;
import com.veldania.souyue.slotmachine.ShakeListener.OnShakeListener;
import com.veldania.souyue.slotmachine.dao.LotteryItem;
import com.veldania.souyue.slotmachine.dao.TigerInfo;
import com.veldania.souyue.slotmachine.fragment.QYRoomListFragment;
import com.veldania.souyue.slotmachine.net.ReqParams;
import com.veldania.souyue.slotmachine.util.DialogManager;
import com.veldania.souyue.slotmachine.util.EnvConfig;
import com.veldania.souyue.slotmachine.util.SlotMachineUtil;
import com.veldania.souyue.slotmachine.util.UIMaker;
import com.veldania.souyue.slotmachine.widget.bottomview.BottomViewSwitcher;
import com.veldania.souyue.slotmachine.widget.bottomview.BottomViewSwitcher.ViewType;
import com.veldania.souyue.slotmachine.widget.bottomview.CommonView;
import com.veldania.souyue.slotmachine.widget.bottomview.QunYaoView;
import com.veldania.souyue.slotmachine.widget.dialog.InviationAlert;
import com.veldania.souyue.slotmachine.widget.dialog.InviationAlert.ICheckInviteCodeSuccess;
import com.veldania.souyue.slotmachine.widget.dialog.TigerGameCommonDialog;
import com.veldania.souyue.slotmachine.widget.dialog.TigerGameCommonDialog.DialogOnClickListener;
import com.veldania.souyue.slotmachine.widget.dialog.TigerGameCommonDialog.ICommonCallback;
import com.veldania.souyue.slotmachine.widget.dialog.TigerGameSharedDialog;
import com.veldania.souyue.slotmachine.widget.dialog.TogetherSharkAlert;
import com.veldania.souyue.slotmachine.widget.dropcoin.DropingCoinView;
import com.veldania.souyue.slotmachine.widget.wheel.OnWheelChangedListener;
import com.veldania.souyue.slotmachine.widget.wheel.OnWheelScrollListener;
import com.veldania.souyue.slotmachine.widget.wheel.WheelView;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.HashMap;

/**
 * The activity is its own click, shake, HTTP and AMap location listener, so it passes itself
 * wherever one of these is needed: buttons, ShakeListener, Http and the location manager.
 */
public class TigerGameActivity extends FragmentActivity implements
		OnClickListener, OnShakeListener, IHttpListener,
		AMapLocationListener {

	/**
	 * The left, middle and right wheels show the symbols. leftNumWheel and rightNumWheel hold the
	 * tens and units digits of the bet, and startScroll computes bet_num as left item * 10 + right
	 * item.
	 */
	private WheelView leftWheel, middleWheel, rightWheel, leftNumWheel,
			rightNumWheel;

	/**
	 * Set true when the left wheel starts scrolling and false when the right wheel finishes.
	 * startScroll, onShake, onNewIntent and the win logic all check it.
	 */
	private boolean isWheelScrolling = false;
	private boolean mIsShowNavBar;
	private LayoutInflater minflater;
	private Vibrator mVibrator = null;
	private Button suoyaoBtn, ruleBtn, minusBtn, plusBtn, startBtn, exitBtn,
			muteBtn, chongzhiBtn;
	private ShakeListener mShakeListener;
	private SoundPool mSoundPool;
	/**
	 * Maps each raw resource id to the SoundPool sound id that initSound loads. A missing key
	 * makes playSound return 0 instead of playing.
	 */
	HashMap<Integer, Integer> soundResouces = new HashMap<Integer, Integer>();
	private int[] soundRawIds = { R.raw.t_sound_smallwin,
			R.raw.t_sound_midlewin, R.raw.t_sound_bigwin,
			R.raw.t_sound_superwin, R.raw.t_sound_beting,
			R.raw.t_sound_scrolling, R.raw.t_sound_start };

	private RelativeLayout parent_content;

	private BottomViewSwitcher baseBottomView;
	private TextView balanceTextView, resultText;

	/**
	 * curVolume is either 0 (muted) or maxVolume. playSound uses it for both channels, and
	 * dispatchKeyEvent swallows volume keys while it is 0.
	 */
	private float maxVolume, curVolume;

	private Http http;
	private String appVersion, appName, invationCode;
	private String mUserId; // 用户的id
	private String mSid = "";// 用户的sign
	private String mUserName = ""; // 用户昵称
	/**
	 * Key returned by the server. startScroll refuses to spin while it is empty, and it is sent
	 * with notices, rewards, ranking, room list and share requests.
	 */
	String secret_keyt = "";
	/**
	 * Kept as the string the server sent and parsed with Integer.parseInt wherever a number is
	 * needed, so it must stay a decimal integer or be empty.
	 */
	private String myScore = "0";
	/**
	 * A value of 0 is treated as a maximum bet of 1 wherever the limit is used.
	 */
	private int m_bets = 0; // 最大可以投多少分
	private int bet_num; // 总投注的钱

	/**
	 * Stream id of the looping scroll sound. 0 means no stream is playing.
	 */
	private int scrollSoundId = 0;
	private boolean isWinLottery = false;
	/**
	 * Holds the raw resource id returned by playWinCoinSound, not a stream id. resumeSound uses it
	 * to replay the same win sound; 0 means no win sound is pending.
	 */
	private int winCoinResouce = 0;
	private TigerInfo resultTigerInfo;
	
	/**
	 * getLotterTimeOut becomes true when a lottery request fails or the wheels stop with no
	 * answer. While true, getUserCoins arms a 5 s timeout and getUserCornsSuccess restarts the
	 * spin. hasLotterResponsed is cleared by getLotter and set by a lottery success or error.
	 */
	private boolean getLotterTimeOut, hasLotterResponsed;

	/**
	 * Serves both as a handler message code and as the item index given to the right count wheel
	 * when the bet would otherwise be 0.
	 */
	private static final int NUM_WHEEL_ZERO = 1;

	private static final int GET_COIN_TIMEOUT = 2;

	/**
	 * These codes are public, and layoutView hands mHandler to BottomViewSwitcher.
	 */
	public static final int GET_NEW_NOTICE = 3;
	public static final int QUNYAO_WIN_LOTTERY = 4;
	public static final int QUNYAO_EXIT_ROOM = 5;
	public static final int QUNYAO_WIN_COIN = 6;
	public static final int QUNYAO_CLOSE_ALL_BTN = 7;
	protected boolean isGettingCoin = false;

	/**
	 * Maximum number of streams the SoundPool plays at once.
	 */
	final static int MAX_PLAY_STREAMS = 5;

	/**
	 * Set when a spin starts. getLotterSuccess compares it with the current time to decide whether
	 * to shift the wheel timing.
	 */
	private long startTime;

	private LocationManagerProxy mAMapLocManager = null;

	/**
	 * Holds the android.R.id.content view, not the window's root decor view; it receives all
	 * system UI visibility calls.
	 */
	private View decorView;

	/**
	 * 用户登录的回调tag
	 */
	public static final String LOGIN_TAG = TigerGameActivity.class
			.getSimpleName();
	/**
	 * Stores the mute flag under the key mSid and a once-per-user first-run flag under mUserName.
	 */
	protected SYSharedPreferences sysp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// initConfig runs before layoutView, which reads EnvConfig.mScreenWidth. initSound runs
		// after layoutView because setSoundAndBg touches muteBtn, and before the login step, which
		// needs maxVolume and the SoundPool.
		super.onCreate(savedInstanceState);
		sysp = SYSharedPreferences.getInstance();
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去掉信息栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		decorView = getWindow().getDecorView().findViewById(
				android.R.id.content);
		setContentView(R.layout.tg_main);
		initConfig();
		layoutView();
		initRequstParams();
		initSound();
		judgeLoginThenShowAlertOrLoadData();
		registerSystemUiListener();
		registerSubscribeStateBoradcastReceiver();
	}

	@SuppressLint("NewApi")
	private void registerSystemUiListener() {
		// Whenever both the hide-navigation and fullscreen bits are cleared (the bars came back),
		// hideBottomNavBar runs again 2000 ms later.
		if (SlotMachineUtil.isNewApi()) {
			try {
				decorView.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0
								&& (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									hideBottomNavBar();
								}
							}, 2000);
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Unless tracked dialogs exist and the QY alert is showing, the whole fragment back stack
		// is popped first. super.onBackPressed then finds an empty stack and closes the activity
		// instead of popping one fragment.
		if (SlotMachineUtil.dialogSize() <= 0
				|| !SlotMachineUtil.isQyAlertShowing()) {
			FragmentManager fm = getSupportFragmentManager();
			int count = fm.getBackStackEntryCount();
			for (int i = 0; i < count; i++) {
				fm.popBackStackImmediate(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}
		super.onBackPressed();
	}

	private EnvConfig config;

	private void initConfig() {
		http = new Http(this);
		minflater = LayoutInflater.from(this);
		config = EnvConfig.getInstace();
		// 640x964 is the design size that the layout Rects refer to; for example, the bottom view
		// at top 840 with height 124 ends exactly at 964.
		config.onCurrentConfiguration(this, 640, 964);
		mIsShowNavBar = config.isShowNavBar(this);
	}

	private void enableLocation() {
		// Asks the "lbs" provider for updates at most every 5000 ms or 10 units of distance. Fixes
		// arrive in onLocationChanged(AMapLocation).
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		mAMapLocManager.requestLocationUpdates(
				"lbs", 5000, 10, this);
	}

	/**
	 * If the package lookup fails, appVersion stays unset and is still passed to ReqParams.
	 */
	private void initRequstParams() {
		appName = TradeBusinessApi.getInstance().getAppName();
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			appVersion = pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		ReqParams.setAppInfo(appName, appVersion);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Acts only when no dialog is tracked, no spin is running and no win is being shown. Any
		// record id other than empty or "0" reloads the balance with that id, and
		// getUserCornsSuccess resets recordid to "0" afterwards.
		if (SlotMachineUtil.dialogSize() <= 0 && !isWheelScrolling
				&& !isWinLottery) {
			recordid = intent.getStringExtra(RECORD_ID_SLOT);
			if (!TextUtils.isEmpty(recordid) && !"0".equals(recordid)) {
				Log.i("slotmachine", "onNewIntent() recordid = " + recordid);
				getUserCoins();
			}
		}
	}

	/**
	 * Also reruns on the "subscribeState" broadcast and after a login result. Missing user fields
	 * become empty strings before they are stored in ReqParams.
	 */
	private void judgeLoginThenShowAlertOrLoadData() {
		// 判断是否需要加载数据
		User user = SYUserManager.getInstance().getUser();
		mUserId = user == null ? "" : String.valueOf(user.userId());
		mUserName = user == null ? "" : user.userName();
		mSid = user == null ? "" : user.token();
		Log.i("testtt", "mUserName = " + mUserName);
		ReqParams.setUserInfo(mUserId, mSid, mUserName);
		if (!SlotMachineUtil.isLogin()) {
			DialogManager.getInstance().showLoginDialog(this);
		} else {
			// The stored flag is true when muted, and setSoundAndBg(true) applies the mute.
			setSoundAndBg(sysp.getBoolean(mSid, false));
			String record = getIntent().getStringExtra(RECORD_ID_SLOT);
			if (TextUtils.isEmpty(record))
				record = "0";
			recordid = record;
			toReGetUserCoin();
            // The controls stay locked after this until getUserCornsSuccess calls openBtns.
            initSensor();
            closeBtns();
		}
	}
	
	/**
	 * Disables every betting and navigation control except the exit and mute buttons; openBtns
	 * below reverses exactly this set.
	 */
	private void closeBtns() {
		ruleBtn.setEnabled(false);
		plusBtn.setEnabled(false);
		minusBtn.setEnabled(false);
		startBtn.setEnabled(false);
		chongzhiBtn.setEnabled(false);
		suoyaoBtn.setEnabled(false);
		leftNumWheel.setEnabled(false);
		rightNumWheel.setEnabled(false);
		baseBottomView.closeView();
	}
	
	private void openBtns() {
		ruleBtn.setEnabled(true);
		plusBtn.setEnabled(true);
		minusBtn.setEnabled(true);
		startBtn.setEnabled(true);
		chongzhiBtn.setEnabled(true);
		suoyaoBtn.setEnabled(true);
		leftNumWheel.setEnabled(true);
		rightNumWheel.setEnabled(true);
		baseBottomView.enableView();
	}

	/**
	 * Marks the balance load as busy so onShake and onHttpError leave the controls alone. The
	 * request is signed with the MD5 of user id + sid + a fixed salt.
	 */
	private void getUserCoins() {
		isGettingCoin = true;
		balanceTextView.setText("正在获取余额...");
		closeBtns();
		String originalStr = mUserId + mSid + "<user-coins-sign-salt>";
		String md5Str = Md5Util.getMD5Str(originalStr);
		TradeBusinessApi.getInstance().httpRequestGetUserCorns(http, mUserId,
				mSid, md5Str, mUserName, appName, appVersion, lat, lng, recordid);
		// The 5 s GET_COIN_TIMEOUT is armed only while recovering from a failed spin. If it fires
		// first, the handler shows a retry dialog of type 0.
		if (getLotterTimeOut) {
			mHandler.sendEmptyMessageDelayed(GET_COIN_TIMEOUT, 5000);
		}
	}

	/**
	 * Applies a fresh balance: it clears recordid, schedules notices, unlocks the controls, sets
	 * the digit wheel ranges and, after a failed spin, restarts that spin.
	 */
	public void getUserCornsSuccess(TigerInfo tigerInfo) {

		Log.i("ttt", "getUserCornsSuccess() tigerInfo = "
				+ tigerInfo.toString());
		recordid = "0";
		BottomViewSwitcher.sharkTime = tigerInfo.shake_time;
		getNoticeTime = tigerInfo.get_notice_time;
		invationCode = tigerInfo.invitationCode;
		getNoticeDelay();
		DialogManager.getInstance().showAdditionAlert(this, tigerInfo);
		isGettingCoin = false;
		openBtns();
		secret_keyt = tigerInfo.secret_keyt == null ? "" : tigerInfo.secret_keyt;
		myScore = tigerInfo.score == null ? "0" : tigerInfo.score;
		Log.e("veldania", "myScore = " + myScore);
		// The text is set through post, so it is applied on the UI thread's next pass after this
		// callback.
		balanceTextView.post(new Runnable() {
            @Override
            public void run() {
                setbalanceTextView(myScore);
            }
        });
		// m_bets must be a decimal integer string; Integer.parseInt throws otherwise.
		m_bets = Integer.parseInt(tigerInfo.m_bets);
		int maxBetCount = m_bets == 0 ? 1 : m_bets;
		// A limit of 99 keeps the existing adapters. Any other limit gives the left wheel
		// 0..max/10 and the right wheel 0..max%10; for example, 35 gives left 0..3 and right 0..5,
		// and 0 (treated as 1) gives left 0..0 and right 0..1.
		if (maxBetCount != 99) {
			leftNumWheel.setViewAdapter(UIMaker.getNumWheelAdapter(this, 0,
					maxBetCount / 10));
			rightNumWheel.setViewAdapter(UIMaker.getNumWheelAdapter(this, 0,
					maxBetCount % 10));
		}
		Log.i("ttt", "getUserCornsSuccess getLotterTimeOut = "
				+ getLotterTimeOut);
		// The flag defaults to true and is switched off at once, so this branch runs only once per
		// user name. is_new_user 1 shows the invitation alert; 2 with an empty or non-positive
		// score shows the no-money dialog with invite text.
		if (sysp.getBoolean(mUserName, true)) {
			sysp.putBoolean(mUserName, false);
			if (tigerInfo.is_new_user == 1) {
				showInvitationAlert();
			} else if(tigerInfo.is_new_user == 2 && (TextUtils.isEmpty(myScore) || Integer.parseInt(myScore) <=0)){
				showNoMoneyDialog(this, myScore, R.string.tg_alert_invite);
			}
		}
		// Recovery after a spin that got no answer: it cancels the pending timeout, forces any
		// still-moving wheels to stop, starts a new spin and clears the flag.
		if (getLotterTimeOut) {
			if (mHandler.hasMessages(GET_COIN_TIMEOUT)) {
				mHandler.removeMessages(GET_COIN_TIMEOUT);
			}
			if (isWheelScrolling) {
				stopScrollWhell();
			}
			startScroll();
			getLotterTimeOut = false;
		} else if (tigerInfo != null && tigerInfo.lucky_award_type == 1) {
			showTogerSharkAlert(tigerInfo, false);
		}
	}

	/**
	 * A successful invite code reloads the balance. Closing the alert hides the system bars again.
	 */
	private void showInvitationAlert() {
		if (!isFinishing()) {
			final InviationAlert alert = new InviationAlert(this);
			alert.setReqParams(mUserId, mSid);
			alert.startShow(new ICheckInviteCodeSuccess() {

				@Override
				public void checkInviteCodeSuccess() {
					toReGetUserCoin();
				}
			});
			alert.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					hideBottomNavBar();
				}
			});
		}
	}

	/**
	 * 通知
	 */
	int lastNoticeTime = -1;

	/**
	 * Reschedules GET_NEW_NOTICE only when the server interval is positive and differs from the
	 * last one. For example, receiving 30 twice leaves the running 30 s loop alone. lastNoticeTime
	 * is updated on every call.
	 */
	private void getNoticeDelay() {
		if (getNoticeTime > 0 && getNoticeTime != lastNoticeTime) {
			mHandler.removeMessages(GET_NEW_NOTICE);
			mHandler.sendEmptyMessageDelayed(GET_NEW_NOTICE,
					getNoticeTime * 1000);
		}
		lastNoticeTime = getNoticeTime;
	}

	/**
	 * Interval between notice requests, in seconds; -1 until the server sends one.
	 */
	private int getNoticeTime = -1;

	private void setbalanceTextView(String score) {
		String curScore = String
				.format(getString(R.string.tg_yue_info), score);
		Log.i("testt", " 111score = " + curScore);
		balanceTextView.setText(curScore);
	}

	private void initSound() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Lets the hardware volume keys act on the music stream that SoundPool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// This runs before mSoundPool exists, so resumeSound skips all sound work here.
		setSoundAndBg(false);
		mSoundPool = new SoundPool(MAX_PLAY_STREAMS, AudioManager.STREAM_MUSIC,
				0);
		// 事先预加载声音
		for (int i = 0; i < soundRawIds.length; i++) {
			int soundId = mSoundPool.load(this, soundRawIds[i], 1);
			soundResouces.put(soundRawIds[i], soundId);
		}
	}

	private void setMuteBtnBgPic(boolean isUnMute) {
		// The tag is Boolean true when sound is on. onClick passes it to setSoundAndBg to toggle,
		// and onResume reads it.
		muteBtn.setTag(isUnMute);
		muteBtn.setBackgroundResource(isUnMute ? R.drawable.tg_btn_unmute
				: R.drawable.tg_btn_mute);
	}

	private void initSensor() {
		// The activity is both the context and the shake callback. The vibrator is obtained only
		// when the stored flag says sound is on.
		mShakeListener = new ShakeListener(this, this);
		if (!sysp.getBoolean(mSid, false))
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}

	/**
	 * The Rects here hold left, top, width and height in the 640x964 design space.
	 */
	private void layoutView() {
		parent_content = (RelativeLayout) findViewById(R.id.parent_content);
		View balanceView = UIMaker.addViewFromLayoutRes(this, parent_content,
				R.layout.tg_balance_layout, new Rect(140, 105, 360, 50));
		balanceTextView = (TextView) balanceView
				.findViewById(R.id.tg_balance_text);
		balanceTextView.setText("正在获取余额...");
		exitBtn = addButton(R.id.slot_btn_exit, new Rect(80, 490, 100, 50),
				"退出", R.drawable.tg_btn_red_selector);
		ruleBtn = addButton(R.id.slot_btn_rule, new Rect(420, 490, 150, 50),
				"获奖规则", R.drawable.tg_btn_brown_selector);
		minusBtn = addButton(R.id.slot_btn_minus, new Rect(90, 566, 90, 90),
				"", R.drawable.tg_btn_minus_selector);
		plusBtn = addButton(R.id.slot_btn_plus, new Rect(455, 566, 90, 90), "",
				R.drawable.tg_btn_plus_selector);
		View resultTextView = UIMaker.addViewFromLayoutRes(this, parent_content,
				R.layout.tg_fullparent_textview,
				new Rect(0, 657, EnvConfig.mScreenWidth, 50));
		resultText = (TextView) resultTextView.findViewById(R.id.result_text);
		resultText.setText("中奖金额:" + 0 + "中搜币");
		resultText.setTextSize(15);
		chongzhiBtn = addButton(R.id.slot_btn_chongzhi, new Rect(30, 715, 150,
				115), "", R.drawable.tg_btn_chongzhi_selector);
		startBtn = addButton(R.id.slot_btn_start, new Rect(234, 695, 180, 135),
				"", R.drawable.tg_btn_start_selector);
		suoyaoBtn = addButton(R.id.slot_btn_suoyao, new Rect(468, 715, 150,
				115), "", R.drawable.tg_btn_suoyao_selector);

		leftWheel = addWheel(R.id.slot_wheel_lottey_left, new Rect(14, 184,
				191, 246));
		middleWheel = addWheel(R.id.slot_wheel_lottey_middle, new Rect(226,
				184, 191, 246));
		rightWheel = addWheel(R.id.slot_wheel_lottey_right, new Rect(438, 184,
				191, 246));

		leftNumWheel = addCountWheel(R.id.slot_wheel_count_left, new Rect(238,
				555, 80, 87));
		rightNumWheel = addCountWheel(R.id.slot_wheel_count_right, new Rect(
				320, 555, 80, 87));
		// The bet starts at item NUM_WHEEL_ZERO so the first spin never has a bet of 0.
		rightNumWheel.setCurrentItem(NUM_WHEEL_ZERO);

		baseBottomView = new BottomViewSwitcher(this, this, parent_content,
				mHandler);
		// The mute button lives inside the bottom view, so it is looked up again whenever the
		// bottom view switches back to the common view.
		muteBtn = (Button) baseBottomView.findViewById(R.id.slot_btn_mute);
		UIMaker.addView(this, parent_content, baseBottomView, new Rect(0, 840,
				0, 124), 0);

		UIMaker.addView(this, parent_content, null, new Rect(25, 475, 32, 32),
				R.drawable.tg_light_point);
		UIMaker.addView(this, parent_content, null, new Rect(580, 475, 32, 32),
				R.drawable.tg_light_point);

		// An empty container with id slot_fragment_home; the qunyao click replaces its content
		// with QYRoomListFragment.
		UIMaker.addView(this, parent_content, new RelativeLayout(this),
				new Rect(0, 0, 0, 0), 0).setId(R.id.slot_fragment_home);
	}

	private Button addButton(int id, Rect ori, String text, int drawResId) {
		return UIMaker.addButton(this, parent_content, id, ori, text,
				drawResId, this);
	}

	private WheelView addWheel(int id, Rect ori) {
		WheelView wv = UIMaker.addWheel(this, parent_content, id, ori);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		return wv;
	}
	
	/**
	 * The count wheels share the symbol wheels' listeners. scrolledListener reacts only to the
	 * left and right symbol wheel ids.
	 */
	private WheelView addCountWheel(int id, Rect ori) {
		WheelView wv = UIMaker.addCountWheel(this, parent_content, id, ori);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		return wv;
	}

	/**
	 * Instance initializers run before onCreate, so this listener already exists when layoutView
	 * registers it.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
        public void onChanged(WheelView wheel, int oldValue, int newValue,
				boolean isFromClick) {
			// After any change not made by a click, a pending NUM_WHEEL_ZERO is dropped. If both
			// digits now read 0, one is posted 400 ms later to move the right wheel off zero.
			if (!isFromClick) {
				if (mHandler.hasMessages(NUM_WHEEL_ZERO)) {
					mHandler.removeMessages(NUM_WHEEL_ZERO);
				}
				if (leftNumWheel != null && rightNumWheel != null) {
					if (leftNumWheel.getCurrentItemValue() == 0
							&& rightNumWheel.getCurrentItemValue() == 0) {
						mHandler.sendEmptyMessageDelayed(NUM_WHEEL_ZERO, 400);
					}
				}

			}
			// Carries between the digit wheels on clicks. A right-wheel step from 0 to 9
			// (difference 9) lowers the left digit, and 9 to 0 raises it, never below 0. For
			// example, left 1 with the right wheel going 0→9 gives a bet of 09.
			if (wheel.getId() == R.id.slot_wheel_count_right) {
				int curLeftItem = leftNumWheel.getCurrentItem();
				if (isFromClick && newValue - oldValue == 9) { // 从0到9
					--curLeftItem;
					leftNumWheel.setCurrentItem(curLeftItem > 0 ? curLeftItem
							: 0);
				} else if (isFromClick && newValue - oldValue == -9) { // 从9到0
					++curLeftItem;
					leftNumWheel.setCurrentItem(curLeftItem > 0 ? curLeftItem
							: 0);
				}
			}
		}
	};

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
        public void onScrollingStarted(WheelView wheel) {
			Log.i("log", "10 start id  === " + wheel.getId()
					+ " ; wheelScrolled = " + isWheelScrolling);
			// The left wheel starts first and the right wheel has the longest scroll (11000 ms
			// versus 8000 and 9500), so these two mark the start and end of a spin.
			if (leftWheel.getId() == wheel.getId())
				isWheelScrolling = true;
		}

		@Override
        public void onScrollingFinished(WheelView wheel) {
			Log.i("log", "10 finish id  === " + wheel.getId()
					+ " ; wheelScrolled = " + isWheelScrolling);
			Log.i("log", wheel.getId() + " <===> "
					+ (System.currentTimeMillis() - startTime));
			// When the spin ends, the scroll sound stops and the balance text shows myScore again.
			if (rightWheel.getId() == wheel.getId()) {
				isWheelScrolling = false;
				if(scrollSoundId != 0) {
					mSoundPool.stop(scrollSoundId);
				}
				scrollSoundId = 0;
				setbalanceTextView(myScore);
				// No lottery answer yet, and no network alert showing: the spin is marked timed
				// out, the controls unlock and a type 1 retry dialog is shown. Otherwise the
				// result goes to winLottery.
				if (!SlotMachineUtil.isShowingNetAlert(TigerGameActivity.this)
						&& !hasLotterResponsed) {
					getLotterTimeOut = true;
					openBtns();
					if (!TextUtils.isEmpty(myScore) && !"0".equals(myScore)) {
						setbalanceTextView(myScore);
					}
					showHttpLongAlert(getString(R.string.tg_dialog_noconn), 1);
				} else {
					lotteryWin.winLottery(isWinLottery, isWheelScrolling);
				}
				showNoMoneyDialog(TigerGameActivity.this, myScore, R.string.tg_alert_money_unenough);
			}

		}
	};

	/**
	 * True while paused or muted. It keeps a new win sound from starting.
	 */
	private boolean isPause = false;
	/**
	 * Called both from checkAuthSuccess and when the right wheel stops. Each branch requires
	 * isWheelScrolling false, so win effects run only on the call that sees stopped wheels after
	 * the check has set the result.
	 */
	ILotteryWin lotteryWin = new ILotteryWin() {

		@Override
		public void winLottery(boolean isWinLottery, boolean isWheelScrolling) {
			Log.e("xxx", "isWinLottery = " + isWinLottery + " isScrolling = "
					+ isWheelScrolling);
			if (isWinLottery && !isWheelScrolling) {

				try {
					// 中奖
					Log.i("ccc1", "win lottry！");
					if (resultTigerInfo != null)
						baseBottomView.winLottery(secret_keyt,
								resultTigerInfo.record_id);
					closeBtns();
					// getWinCoinsType 1 selects the type 5 (super win) sound, and anything else
					// selects type 3. The sound is skipped while paused and started later by
					// resumeSound.
					int type = SlotMachineUtil.getWinCoinsType();
					showWinLottery(type);
					if (!isPause) {
						winCoinResouce = playWinCoinSound(type == 1 ? 5 : 3);
					}
				} catch (Exception e) {
					TigerGameActivity.this.isWinLottery = false;
					e.printStackTrace();
				}

			} else if (isChecked
					&& !isWinLottery && !isWheelScrolling && resultTigerInfo != null && resultTigerInfo.lucky_award_type == 1) {
				showTogerSharkAlert(resultTigerInfo, true);
				isChecked = false;
			} else if(!isWinLottery && !isWheelScrolling) {
				// In the qunYao view the bottom view is asked for the shake result with this
				// record id. Otherwise the controls simply unlock.
				if (baseBottomView.getCurrentViewType() == ViewType.qunYao) {
					Log.i("ccc1", "stop scroll！");
					if (resultTigerInfo != null)
						((QunYaoView) baseBottomView.getCurrentView())
								.requestSharkResult(false, secret_keyt,
										resultTigerInfo.record_id);
				} else
					openBtns();

			}
		}
	};
	
	private int winCoinSoundId = 0;
	/**
	 * Created while the activity is constructed on the main thread, so every message runs on the
	 * UI thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NUM_WHEEL_ZERO: // 两个转轮同时为0，默认让右边的转动一下以触发右边的滚轮的监听回调
				if (rightNumWheel.getCurrentItemValue() == 0) {
					rightNumWheel.setCurrentItem(1, false);
				}
				break;
			// Fires 5 s after a balance request made while recovering from a failed spin. Its
			// retry dialog type 0 reloads the balance.
			case GET_COIN_TIMEOUT:
				if (!SlotMachineUtil.isShowingNetAlert(TigerGameActivity.this)) {
					getLotterTimeOut = true;
					showHttpLongAlert(
							getString(R.string.tg_dialog_noconn), 0);
				}
				break;

			case GET_NEW_NOTICE:
				// The notice loop repeats every getNoticeTime seconds only while a CommonView is
				// current. In any other view it stops until getNoticeDelay sees a new interval.
				if (baseBottomView.getCurrentView() instanceof CommonView) {
					((CommonView) baseBottomView.getCurrentView())
							.getNotice(secret_keyt);
					sendEmptyMessageDelayed(GET_NEW_NOTICE, getNoticeTime * 1000);
				}
				break;
			case QUNYAO_WIN_LOTTERY:
				if (baseBottomView.getCurrentViewType() == ViewType.qunYao) {
					// msg.obj is expected to be a TigerInfo. The alert is shown only if the check
					// has returned; otherwise the controls unlock.
					TigerInfo item = (TigerInfo) msg.obj;
					if (isChecked && item != null && item.lucky_award_type == 1) {
						showTogerSharkAlert(item, true);
						isChecked = false;
					} else {
						openBtns();
					}
				}
				break;
			case QUNYAO_EXIT_ROOM:
				if (baseBottomView.getCurrentViewType() == ViewType.qunYao) {
					// msg.obj is an optional message shown as a toast. The common view then
					// returns, so the mute button is looked up again and its image restored from
					// the stored flag.
					String msgInfo = (String) msg.obj;
					if(!TextUtils.isEmpty(msgInfo))
						SouYueToast.makeText(TigerGameActivity.this,msgInfo , Toast.LENGTH_SHORT).show();
					baseBottomView.showCurrentView(ViewType.common);
					muteBtn = (Button) baseBottomView.findViewById(R.id.slot_btn_mute);
					setMuteBtnBgPic(!sysp.getBoolean(mSid, false));
					openBtns();
				}
				break;
			case QUNYAO_CLOSE_ALL_BTN:
				closeBtns();
				break;
			case QUNYAO_WIN_COIN:
                // msg.obj carries the new balance string, which replaces myScore.
                myScore = (String)msg.obj;
                setbalanceTextView(myScore);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Registered in onCreate and unregistered in onDestroy. Each "subscribeState" broadcast reruns
	 * the login check and balance load.
	 */
	public BroadcastReceiver mSubscribeStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                judgeLoginThenShowAlertOrLoadData();
        }
};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// While muted (curVolume 0), volume keys are consumed so the system volume does not
			// change. In all other cases the default handling applies.
			if (curVolume <= 0)
				handled = true;
			else
				handled = super.dispatchKeyEvent(event);
			break;
		default:
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}

	/**
	 * lat and lng stay empty until the first fix, and empty values block entry to the qunyao room
	 * list. recordid "0" means no record to report. sharkFlag is 0 for a button spin and 1 for a
	 * shake spin, and it is sent with the lottery request.
	 */
	private String lat = "", lng = "";
	private String recordid = "0";
	private int sharkFlag = 0;

	private void showNoMoneyDialog(TigerGameActivity act,String myScore, int contentStr) {
        
		// Pressing OK sends an SMS with the text stored under "INVITE_SMS". smsUtils is kept so
		// onDestroy can call unListening on it. Its handler ignores every message.
		DialogManager.getInstance().showNoMoneyAlert(act, myScore,  contentStr, new ICommonCallback() {

            @Override
            public void callback(int btnTag) {
                if (btnTag == DialogManager.BTN_OK) {
                        smsUtils = new SMSUtils(TigerGameActivity.this, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                };
                        });

                        smsUtils.sendSms(SYSharedPreferences.getInstance().getString("INVITE_SMS", ""));
                }

            }
    }); 
    }
	
	/**
	 * Clicking the alert's button dismisses it and, when it holds a TigerInfo, opens the share
	 * dialog with its zsbNum. Dismissing the alert clears the pending win, unlocks the controls
	 * when isOpenBtns is true, and hides the system bars again.
	 */
	private void showTogerSharkAlert(TigerInfo tigerInfo, final boolean isOpenBtns) { 
		if (!isFinishing()) {
			try {
			    final TogetherSharkAlert alert = new TogetherSharkAlert(this);
			    alert.startShow(tigerInfo, new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        TigerInfo info = alert.getTigerInfo();
                        if(info!=null)
                            showSharedDialog(info.zsbNum);
                    }
			    });
			    alert.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (isWinLottery) {
							isWinLottery = false;
						}
						if(isOpenBtns)
							openBtns();
						hideBottomNavBar();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} 
	
	/**
	 * Starts a looping (-1) win sound for types 1, 2, 3 or 5 and stores its stream id in
	 * winCoinSoundId. It returns the raw resource id, or -1 with no sound for any other type. The
	 * callers here pass only 5 or 3.
	 */
	private int playWinCoinSound(int winType) {
		int soundRawId;
		switch (winType) {
		case 1:
			winCoinSoundId = playSound(soundResouces.get(R.raw.t_sound_smallwin), -1);
			soundRawId = R.raw.t_sound_smallwin;
			break;
		case 2:
			winCoinSoundId = playSound(soundResouces.get(R.raw.t_sound_midlewin), -1);
			soundRawId = R.raw.t_sound_midlewin;
			break;
		case 3:
			winCoinSoundId = playSound(soundResouces.get(R.raw.t_sound_bigwin), -1);
			soundRawId = R.raw.t_sound_bigwin;
			break;
		case 5:
			winCoinSoundId = playSound(soundResouces.get(R.raw.t_sound_superwin), -1);
			soundRawId = R.raw.t_sound_superwin;
			break;
		default:
			soundRawId = -1;
			break;
		}
		return soundRawId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("testtt", "onActivityResult() requestCode = " + requestCode
				+ " resultCode = " + resultCode);

		// Results are routed by request code. A login result reruns the login/load flow, and the
		// exchange, award and 1997 codes reload the balance.
		if (requestCode == EnvConfig.RESULT_LOGIN_SUCCESS) {
			judgeLoginThenShowAlertOrLoadData(); // 判断是否需要进入主页面或登陆界面
		} else if (requestCode == EnvConfig.RESULT_DUIHUAN_BACK_SUCCESS) {
			toReGetUserCoin();
		} else if(requestCode == 1997 || requestCode == EnvConfig.RESULT_AWARD_BACK_SUCCESS) {
			toReGetUserCoin();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Loads the balance when the network is up; otherwise it shows a retry dialog of type 0.
	 */
	private synchronized void toReGetUserCoin() {
		if (Http.isNetworkAvailable()) {
			getUserCoins();
		} else {
			showHttpLongAlert(getString(R.string.tg_dialog_noconn), 0);
		}
	}

	private int onClickId;

	@Override
	public void onClick(View v) {
		Log.i("log", "onClick v.getId() = " + v.getId());
		onClickId = v.getId();
		switch (v.getId()) {
		case R.id.slot_btn_exit: { // 退出按钮
			// In the qunYao view, Exit leaves the room and returns to the common view instead of
			// closing the activity.
			if (baseBottomView.getCurrentViewType() == ViewType.qunYao) {
				baseBottomView.exit();
				baseBottomView.showCurrentView(ViewType.common);
				muteBtn = (Button) baseBottomView
						.findViewById(R.id.slot_btn_mute);
				setMuteBtnBgPic(!sysp.getBoolean(mSid, false));
				openBtns();
			} else {
				finish();
			}
		}
			break;

		case R.id.slot_btn_start: { // 开始按钮
			sharkFlag = 0;
			if (Http.isNetworkAvailable()) {
				startScroll();
			} else {
				showHttpLongAlert(getString(R.string.tg_dialog_noconn), 1);
			}
		}
			break;

		case R.id.slot_btn_chongzhi: { // 兑换按钮
		    User user= SYUserManager.getInstance().getUser();
		    if( user !=null){
		        SlotMachineUtil.jumpToJifenExchangeAct(this,user);
		    }
		}
		break;

		case R.id.slot_btn_suoyao: { // 索要
			SlotMachineUtil.startSuoyaoAct(this);
		}
			break;

		case R.id.slot_btn_rule: { // 规则按钮
			SlotMachineUtil.openWebViewAct(
					this,
					TradeBusinessApi.getInstance().getSlotRuleUrl(appVersion),
					baseBottomView.getCurrentViewType() == ViewType.qunYao);
		}
			break;

		// Floors at left 0 / right item 1, a bet of 1. Other steps down go through setCurrentItem,
		// and a step from 0 wraps carry-wise in changedListener.
		case R.id.slot_btn_minus: { // 减投注按钮
			playSound(soundResouces.get(R.raw.t_sound_beting), 0);
			int currItem = rightNumWheel.getCurrentItem();
			int leftCurrItem = leftNumWheel.getCurrentItem();
			if (!(leftCurrItem == 0 && currItem == 1)) {
				rightNumWheel.setCurrentItem(--currItem, false, true);
			}
		}
			break;

		case R.id.slot_btn_plus: { // 添加投注按钮
			playSound(soundResouces.get(R.raw.t_sound_beting), 0);
			// Steps up only while left*10 + right is below the limit. For example, with a limit of
			// 35, left 3 and right 5 give 35, which is not below 35, so nothing changes.
			int maxBetCount = m_bets == 0 ? 1 : m_bets;
			int leftCurItem = leftNumWheel.getCurrentItem();
			int rightCurrItem = rightNumWheel.getCurrentItem();
			Log.e("xxx", "maxBetCount = " + maxBetCount + "leftCurItem = "
					+ leftCurItem + " rightCurrItem = " + rightCurrItem);
			if (leftCurItem * 10 + rightCurrItem < maxBetCount) {
				rightNumWheel.setCurrentItem(++rightCurrItem, false, true);
			}
		}
			break;

		case R.id.slot_btn_mute: { // 静音按钮
			// The tag is true when sound is on, so passing it straight to setSoundAndBg mutes;
			// passing false unmutes.
			Boolean isUnMuteBg = (Boolean) muteBtn.getTag();
			Log.i("log", "isUnMuteBg = " + isUnMuteBg);
			setSoundAndBg(isUnMuteBg);
		}
			break;
		case R.id.slot_btn_award:
			// The reward page opens for a result, and its RESULT_AWARD_BACK_SUCCESS code reloads
			// the balance in onActivityResult.
			String urlBonus = http.everydayRewards(secret_keyt);
			SlotMachineUtil.openWebViewActForResult(this, urlBonus, 1, "日常奖励", EnvConfig.RESULT_AWARD_BACK_SUCCESS);
			break;
		case R.id.slot_btn_ranklist:
			String rankUrl = http.ranking(secret_keyt);

			SlotMachineUtil.openWebViewAct(this, rankUrl, 1, "排行榜");
			break;
		case R.id.slot_btn_qunyao:

			// The room list needs a location. Without one, any choice in the dialog asks the
			// location manager for updates again.
			if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.setCustomAnimations(R.anim.left_in, R.anim.left_out,
						R.anim.tg_left_in, R.anim.tg_left_out);
				ft.replace(R.id.slot_fragment_home,
						QYRoomListFragment.newInstance(secret_keyt, "0", 50));
				ft.addToBackStack(null);
				ft.commit();
			} else {
				DialogManager.getInstance().showAlert(this, "获取地理位置失败，是否继续获取你的地理位置",
						new ICommonCallback() {

							@Override
							public void callback(int btnTag) {
								if (mAMapLocManager != null)
									mAMapLocManager
											.requestLocationUpdates(
													"lbs",
													5000, 10, TigerGameActivity.this);
							}
						});
			}

			break;
		}
	}

	/**
	 * True mutes and false or null unmutes. Either way the button image is set and the choice is
	 * stored under mSid, which onResume and initSensor read back.
	 */
	private void setSoundAndBg(Boolean isUnMuteBg) {
		if (isUnMuteBg != null && isUnMuteBg) { // 开启静音
			curVolume = 0;
			pauseIsPlayingSound();
			setMuteBtnBgPic(false);
			sysp.putBoolean(mSid, true);
		} else { // 关闭静音
			curVolume = maxVolume;
			resumeSound();
			setMuteBtnBgPic(true);
			sysp.putBoolean(mSid, false);
		}
	}

	/***
	 * 播放音效
	 */
	private int playSound(Integer startSoundId, int loop) {
		Log.e("xxx", "playSound startSoundId = " + startSoundId
				+ " mSoundPool = " + mSoundPool);
		return startSoundId != null ? mSoundPool.play(startSoundId, curVolume,
				curVolume, 1, loop, 1f) : 0;
	}

	/**
	 * retryType selects what Retry repeats: 0 reloads the balance, 1 spins again, 2 repeats the
	 * check.
	 */
	private void showHttpLongAlert(String content, final int type) {
		if(!isFinishing()) {
			final int retryType = type;
			TigerGameCommonDialog httpErrorDialog = new TigerGameCommonDialog(
					this, false, content, "重试", "", "取消");
			httpErrorDialog.setCanceledOnTouchOutside(false);
			httpErrorDialog.setClickListener(new DialogOnClickListener() {
				@Override
				public void onClick(View view, TigerGameCommonDialog dialogSelf) {
					switch (view.getId()) {
					case R.id.btn_tg_middle: {
						// If the network is still down, this dialog closes and an identical one
						// replaces it, keeping the same retry type.
						if (!Http.isNetworkAvailable()) {
							dialogSelf.dismiss();
							showHttpLongAlert(
									getString(R.string.tg_dialog_noconn),
									retryType);
							return;
						}
						reTryRequest(retryType);
						dialogSelf.dismiss();
						break;
					}
					case R.id.btn_tg_cancel:
						// Cancel clears the timeout flag, so a later balance load does not restart
						// the spin.
						getLotterTimeOut = false;
						dialogSelf.dismiss();
						break;
					default:
						dialogSelf.dismiss();
						break;
					}
				}
			});
			httpErrorDialog.show();
		}
	}

	private void reTryRequest(int type) {
		if (type == 0) { // getUserCoins
			getUserCoins();
		} else if (type == 2) { // checkauth
			checkAuth();
		} else if (type == 1) {
			startScroll(); // getLotter
		}
	}

	/**
	 * Synchronized, like toReGetUserCoin. It returns at once while a win is being shown.
	 */
	private synchronized void startScroll() {
		if (isWinLottery) {
			return;
		}
		baseBottomView.startGame();
		bet_num = leftNumWheel.getCurrentItem() * 10
				+ rightNumWheel.getCurrentItem();
		// A bet of 0 only moves the right digit to item 1 and does not spin.
		if (bet_num == 0) {
			rightNumWheel.setCurrentItem(NUM_WHEEL_ZERO, true);
		} else {
			closeBtns();
			// If a spin is already running, the controls stay locked and nothing else happens.
			if (!isWheelScrolling) {
				if (!TextUtils.isEmpty(myScore)
						&& Integer.parseInt(myScore) >= bet_num
						&& !TextUtils.isEmpty(secret_keyt)) {
					int tmpBalance = Integer.parseInt(myScore) - bet_num;
					setbalanceTextView(tmpBalance + "");
					getLotter();
					playSound(soundResouces.get(R.raw.t_sound_start), 0);
					scrollSoundId = playSound(
							soundResouces.get(R.raw.t_sound_scrolling), -1);
					startTime = System.currentTimeMillis();
					int leftOffSet = getInitOffset(leftWheel.getCurrentItem());
					int middleOffSet = getInitOffset(middleWheel
							.getCurrentItem());
					int rightOffSet = getInitOffset(rightWheel.getCurrentItem()); 
					Log.i("testtt", "leftOffSet = " + leftOffSet
							+ " ; middleOffSet = " + middleOffSet
							+ " ;rightOffSet = " + rightOffSet);
					// Each wheel scrolls a base amount of -26, -39 or -52 minus its start offset,
					// with durations 8000, 9500 and 11000 ms. For example, a left wheel on item 5
					// (offset 6) scrolls -32.
					leftWheel.startScrollWheel(-26 - leftOffSet, 8000);
					middleWheel.startScrollWheel(-39 - middleOffSet, 9500);
					rightWheel.startScrollWheel(-52 - rightOffSet, 11000);
					resultText.setText(String.format(
							getString(R.string.tg_lottery), 0));
				} else {
					// Not enough balance or no key: the use-up dialog shows, and closing it
					// unlocks the controls.
					DialogManager.getInstance().showUseUpAllMoneyDialog(this).setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							openBtns();
						}
					});
				}
			}
		}
	}

	/**
	 * Maps the current item to its start offset: item − 13 from 13 up, otherwise item + 1. For
	 * example, item 5 gives 6, 13 gives 0 and 20 gives 7.
	 */
	private int getInitOffset(int currentItem) {
		return currentItem - 13 >= 0 ? (currentItem - 13)
				: (14 - Math.abs(currentItem - 13));
	}

	private void getLotter() {
		// Both are reset before the request, so the right wheel's stop handler can tell that no
		// answer has arrived.
		hasLotterResponsed = false;
		resultTigerInfo = null;
		TradeBusinessApi.getInstance().httpReqGetLotter(http, mUserId, mSid,
				String.valueOf(bet_num), secret_keyt, mUserName, appName,
				appVersion, lat, lng, sharkFlag, baseBottomView.getCurrentView().getRoomId());
	}
	
	public static final String RECORD_ID_SLOT="record_id";

	/**
	 * Stores the new key and score, steers the wheels to the returned symbols, then starts the
	 * check request (type 2 retry if the network is down).
	 */
	public void getLotterSuccess(TigerInfo tigerInfo) {
		hasLotterResponsed = true;
		resultTigerInfo = tigerInfo;
		Log.i("ttt", " !!resultTigerInfo = " + resultTigerInfo.toString());
		secret_keyt = tigerInfo.secret_keyt;
		myScore = tigerInfo.score;
		Log.i("testt", " !!myScore = " + myScore);
		String lotteryInfos = tigerInfo.lotteryInfo;
		Log.e("testt", " tigerInfo.lotteryInfo = " + lotteryInfos);
		// lotteryInfo must hold at least three comma-separated entries, since items 0 to 2 are
		// read.
		LotteryItem[] items = getLotteryItem(lotteryInfos);
		int leftOffSet = getDesiredOffset(items[0].currentItem);
		int middleOffSet = getDesiredOffset(items[1].currentItem);
		int rightOffSet = getDesiredOffset(items[2].currentItem);
		long time = System.currentTimeMillis() - startTime;
		Log.e("log", " setdesired time = " + time);
		// An answer within 1500 ms of the start shifts the wheel timing by 5000, 7000 and 9000 ms,
		// staggered like the start durations.
		if (time < 1500) {
			leftWheel.offsetTime(5000);
			middleWheel.offsetTime(7000);
			rightWheel.offsetTime(9000);
		}
		// Each target is minus its desired offset minus 2, 3 or 4. For example, a left item of 3
		// (offset 10) targets -12.
		leftWheel.setDesiredItem(-leftOffSet - 2, items[0].isBlank);
		middleWheel.setDesiredItem(-middleOffSet - 3, items[1].isBlank);
		rightWheel.setDesiredItem(-rightOffSet - 4, items[2].isBlank);
		if (Http.isNetworkAvailable()) {
			checkAuth();
		} else {
			showHttpLongAlert(getString(R.string.tg_dialog_noconn), 2);
		}
	}

	private LotteryItem[] getLotteryItem(String lotteryInfos) {
		// The split entries are converted in place by covertLotteryNum before each one becomes a
		// LotteryItem.
		String[] nums = lotteryInfos.split(",");
		SlotMachineUtil.covertLotteryNum(nums);
		LotteryItem[] items = new LotteryItem[nums.length];
		for (int i = 0; i < nums.length; i++) {
			items[i] = new LotteryItem(nums[i]);
		}
		return items;
	}



	/**
	 * 13 − item up to 13, otherwise 27 − item. For example, item 3 gives 10 and item 15 gives 12.
	 */
	private int getDesiredOffset(int desiredItem) {
		return 13 - desiredItem >= 0 ? (13 - desiredItem)
				: (14 - Math.abs(13 - desiredItem));
	}

	/**
	 * Cleared when a check starts and set when it returns. It gates the lucky-award branches and
	 * whether onHttpError unlocks the controls.
	 */
	private boolean isChecked = true;
	private TigerInfo checkTigerInfo;

	public void checkAuth() {
		isChecked = false;
		closeBtns();
		// This local copy shadows the field and is taken from the lottery result, so the signature
		// uses the key of the record being checked.
		String secret_keyt = "";
		if (resultTigerInfo != null)
			secret_keyt = resultTigerInfo.secret_keyt;
		// The signature is the MD5 of user id + sid + a fixed salt + the result's key. Without a
		// result, the record id is sent empty.
		String originalStr = mUserId + mSid + "<check-lottery-sign-salt>"
				+ secret_keyt;
		String md5Str = Md5Util.getMD5Str(originalStr);
		TradeBusinessApi.getInstance().httpReqCheckAuth(http, mUserId, mSid,
				md5Str, mUserName,
				resultTigerInfo != null ? resultTigerInfo.record_id : "",
				appName, appVersion);
	}

	public void checkAuthSuccess(TigerInfo tigerInfo) {

		Log.i("ttt", "checkAuthSuccess() tigerInfo = " + tigerInfo.toString());
		isChecked = true;
		checkTigerInfo = tigerInfo;
		String winCoins = "";
		if (resultTigerInfo != null)
			winCoins = resultTigerInfo.winCoins;
		// A winCoins value that parses above 0 marks a win; for example, "0" or an empty value
		// leaves isWinLottery unchanged.
		if (!TextUtils.isEmpty(winCoins)
				&& Integer.parseInt(winCoins) > 0) {
			isWinLottery = true;
		}
		lotteryWin.winLottery(isWinLottery, isWheelScrolling);
	}

	private void startScrollBySensor() {
		// Vibrates for 200 ms only when a vibrator is held, which it is not while muted or after a
		// pause.
		if (mVibrator != null)
			mVibrator.vibrate(200);
		sharkFlag = 1;
		if (Http.isNetworkAvailable()) {
			startScroll();
		} else {
			showHttpLongAlert(getString(R.string.tg_dialog_noconn), 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideBottomNavBar();
		enableLocation();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (mShakeListener != null) {
			mShakeListener.resume();
		}
		// setSoundAndBg sets the tag during onCreate, so the cast finds a Boolean. Sounds restart
		// only when sound is on.
		if ((Boolean) muteBtn.getTag())
			resumeSound();
		
	}

	@SuppressLint("NewApi")
	public void hideBottomNavBar() {
		if (mIsShowNavBar && SlotMachineUtil.isNewApi()) {
			try {
				decorView.getSystemUiVisibility();
				// Hides the navigation and status bars and keeps the layout stable, so content
				// does not jump when the bars return.
				int newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(newUiOptions);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void resumeSound() {
		// Clears isPause and gets the vibrator back, which pauseSound drops.
		isPause = false;
		if (mVibrator == null)
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (mSoundPool != null) {
			// 恢复滚轮的声音
			if (scrollSoundId != 0 && isWheelScrolling) {
				scrollSoundId = playSound(
						soundResouces.get(R.raw.t_sound_scrolling), -1);
			}
		Log.e("xxx", "isStopDropCoin = " + isStopDropCoin + " winCoinSoundId = "
						+ winCoinSoundId + " winCoinResouce = " + winCoinResouce
						+ " isWinLottery = " + isWinLottery + "");
				// While coins are still dropping, the stored win sound replays. If a win is
				// pending with no sound ever started (for example, a win reached while paused),
				// one starts now.
				if(!isStopDropCoin) {
					if (winCoinSoundId != 0 //播放中的金币掉落声音
							&& (winCoinResouce != 0)
							&& (!isWheelScrolling)) {
						winCoinSoundId = playSound(
								soundResouces.get(winCoinResouce), -1);
					} else if (isWinLottery && winCoinSoundId == 0
							&& winCoinResouce == 0 && !isWheelScrolling) {
						winCoinResouce = playWinCoinSound(SlotMachineUtil
								.getWinCoinsType() == 1 ? 5 : 3);
					} 
				}
		}
	}
	
    /**
     * Listens for the "subscribeState" action, which reruns the login/load flow.
     */
    public void registerSubscribeStateBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
                myIntentFilter.addAction("subscribeState");
                registerReceiver(mSubscribeStateBroadcastReceiver,
                                myIntentFilter);
        }


	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop, the screen may sleep, shake detection closes and playing sounds
		// pause until onResume.
		cancelLocation();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mShakeListener != null) {
			mShakeListener.close();
		}
		pauseIsPlayingSound();
	}

	private void pauseIsPlayingSound() {
		isPause = true;
		if (mSoundPool != null) {
			// 暂停播放音效
			pauseSound(winCoinSoundId);
			pauseSound(scrollSoundId);
		}
	}

	private void pauseSound(int soundId) {
		// Every call drops the vibrator, even with soundId 0. Vibration stays off until
		// resumeSound gets it again.
		mVibrator = null;
		if (mSoundPool != null && soundId != 0) {
			mSoundPool.pause(soundId);
		}
	}

	@Override
	protected void onDestroy() {
		// The notice loop is removed so GET_NEW_NOTICE cannot fire after the activity is gone. The
		// remaining cleanup sits in one try so a failure is only logged.
		super.onDestroy();
		unregisterReceiver(mSubscribeStateBroadcastReceiver);
		mHandler.removeMessages(GET_NEW_NOTICE);
		try {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			resultTigerInfo = null;
			secret_keyt = "";
			recordid = "0";
			SlotMachineUtil.clearDialogList();
			if (mShakeListener != null)
				mShakeListener.close();
			if (mSoundPool != null)
				mSoundPool.release();

			if (smsUtils != null)
				smsUtils.unListening(this);
			if (mAMapLocManager != null) {
				mAMapLocManager.removeUpdates(this);
				mAMapLocManager.destory();
			}
			mAMapLocManager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * False while the coin animation runs. resumeSound checks it before replaying a win sound.
	 */
	boolean isStopDropCoin = false;
	private void showWinLottery(int type) {
		isStopDropCoin = false;
		if (mVibrator != null)
			mVibrator.vibrate(300);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The coin view starts at the top of the result text and is placed on top of the window's
		// surfaces.
		final DropingCoinView dropCoinView = new DropingCoinView(this, resultText.getTop(), EnvConfig.getWH(),
				type);
		dropCoinView.setZOrderOnTop(true); 
		dropCoinView.setCoinDropChangeListener(new DropingCoinView.CoinDropChangeListener() {

			@Override
			public void stopDrop(DropingCoinView coinDropingView) {
				// When the coins stop, the win sound and its ids are cleared and the view is
				// removed. A lucky-award result then shows its alert. Otherwise a payout of at
				// least five times the bet opens the share dialog (for example, 60 on a bet of 10
				// is 6), else the win is cleared.
				isStopDropCoin = true;
				if (winCoinSoundId != 0) //播放中的金币掉落声音
					mSoundPool.stop(winCoinSoundId);
				winCoinSoundId = 0;
				winCoinResouce = 0;
				parent_content.removeView(dropCoinView);
				if (resultTigerInfo != null
						&& resultTigerInfo.lucky_award_type == 1) {
					showTogerSharkAlert(resultTigerInfo, true);
				} else {
					if (resultTigerInfo != null) {
						// Integer division; bet_num is never 0 here, since startScroll spins only
						// for a nonzero bet.
						int type = !TextUtils.isEmpty(resultTigerInfo.winCoins) ? (Integer
								.parseInt(resultTigerInfo.winCoins) / bet_num)
								: 0;
						if (type >= 5) {
							showSharedDialog(0);
						} else {
							isWinLottery = false;
						}
					}
					openBtns();
				}
			}
		});
		parent_content.addView(dropCoinView, lp);
		resultText.setText(String.format(getString(R.string.tg_lottery),
				resultTigerInfo != null ? resultTigerInfo.winCoins : "0"));
	}

	/**
	 * The share text uses the current result, the given coin count and the invitation code.
	 * Dismissing the dialog clears isWinLottery so the next spin can start.
	 */
	private void showSharedDialog(int sharkWinCoin) {
		if (!isFinishing()) {
			TigerGameSharedDialog sharedDialog = new TigerGameSharedDialog(this);
			sharedDialog.setReqParams(secret_keyt);
			sharedDialog.buildShareContent(resultTigerInfo, sharkWinCoin,
					invationCode);
			sharedDialog.setCanceledOnTouchOutside(true);
			sharedDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isWinLottery = false;
					hideBottomNavBar();
				}
			});
			sharedDialog.show();
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {

		Log.e("ccc", "methodName = " + methodName + " isGettingCoin = "
				+ isGettingCoin + "  error =" + status.getError()
				+ " isWheelScrolling = " + isWheelScrolling);
		// The bottom view is always re-enabled. The other controls unlock only when no balance
		// load or check is pending. A running spin is forced to land at fixed items.
		baseBottomView.enableView();
		if (!isGettingCoin && isChecked)
			openBtns();
		if (isWheelScrolling) {
			stopScrollWhell();
		}
		SlotMachineUtil.dismissNetAlert(this);

		// Error names containing "Error" or "Exception" take the first branch; plain method names
		// are matched exactly in the second.
		if (methodName.contains("Error")
				|| methodName.contains("Exception")) {
			if (methodName.contains("getUserCorns")) {
				showHttpLongAlert(getString(R.string.tg_dialog_noconn), 0);
			} else if (methodName.contains("getLotter")) {
                // Setting both flags sends the stop handler to winLottery instead of a second
                // alert. The type 0 retry reloads the balance, and because getLotterTimeOut is
                // true, getUserCornsSuccess then restarts the spin.
                getLotterTimeOut = true;
                hasLotterResponsed = true;
				showHttpLongAlert(getString(R.string.tg_dialog_noconn), 0);
			} else if (methodName.contains("checkAuth")) {
				if (isWinLottery) {
					isWinLottery = false;
				}
				if (isChecked) {
					isChecked = false;
				}
				// For code 999 the message holds a score: a positive value is shown at once, and
				// anything else reloads the balance. A type 2 retry dialog follows in both cases.
				if (status.getCode() == 999) {
					String score = status.getMessage();
					if (!TextUtils.isEmpty(score) && Integer.parseInt(score) > 0) {
														myScore = score;
					setbalanceTextView(score);
										}else{
					toReGetUserCoin();
										}
					showHttpLongAlert(getString(R.string.tg_dialog_noconn), 2);
				}else{
					showHttpLongAlert(getString(R.string.tg_dialog_noconn), 2);
				}
			}
		} else {
			if (methodName.equals("getUserCorns")) {
				showHttpLongAlert(getString(R.string.tg_dialog_noconn), 0);
			} else if (methodName.equals("getLotter")) {
				if (!TextUtils.isEmpty(myScore) && !"0".equals(myScore)) {
					setbalanceTextView(myScore);
				}
				getLotterTimeOut = true;
				showHttpLongAlert(getString(R.string.tg_dialog_noconn), 0);
			} else if (methodName.equals("checkAuth")) {
				showHttpLongAlert(getString(R.string.tg_dialog_noconn), 2);
			}
		}
	}

	/**
	 * Lands the wheels on items 0, 1 and 2. Their offsets 13, 12 and 11 minus 2, 3 and 4 all give
	 * -15. The wheels also run 30, 50 and 70 longer.
	 */
	private void stopScrollWhell() {
		leftWheel.setDesiredItem(-getDesiredOffset(0) - 2, false);
		leftWheel.extendDuration(30);
		middleWheel.setDesiredItem(-getDesiredOffset(1) - 3, false);
		middleWheel.extendDuration(50);
		rightWheel.setDesiredItem(-getDesiredOffset(2) - 4, false);
		rightWheel.extendDuration(70);
	}

	/**
	 * Required by the listener interface and left empty; positions arrive only through the
	 * AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Coordinates are kept as strings. If either is empty, the values stored under KEY_LAT and
		// KEY_LNG are used instead, and the result goes to ReqParams for later requests.
		if (location != null) {
			lat = location.getLatitude() + "";
			lng = location.getLongitude() + "";
			Log.i("slot", "定位成功:(" + lng + "," + lat + ")");
			if (StringUtils.isEmpty(lat) || StringUtils.isEmpty(lng)) {
				lat = SYSharedPreferences.getInstance().getString(
						"KEY_LAT", "");
				lng = SYSharedPreferences.getInstance().getString(
						"KEY_LNG", "");
			}
			ReqParams.setLoactionInfo(lat, lng);
		}
	}

	/**
	 * Stops updates without destroying the manager, so onResume can request them again.
	 */
	private void cancelLocation() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
		}
	}

	@Override
	public void onShake() {
		// A shake spins only when no balance load, spin, win, tracked dialog or QY alert is active
		// and the bottom view allows a new game.
		if (!isGettingCoin && !isWheelScrolling && !isWinLottery
				&& SlotMachineUtil.dialogSize() <= 0
				&& !SlotMachineUtil.isQyAlertShowing()
				&& baseBottomView.isAllowStartGame()) {
			startScrollBySensor();
		}
	}

	/**
	 * Created when the no-money dialog's OK is pressed. onDestroy calls unListening on it if it
	 * was created.
	 */
	SMSUtils smsUtils;
}
