/*
 * Shows the bottom panel of a group shake room: room name, player count and a row of player head
 * icons, plus a waiting alert added above the panel. After notifyChanged supplies the key, room
 * and game ids, the inner ResultRquester runs on innerHandler and asks Http for the shake result
 * every BottomViewSwitcher.sharkTime seconds. Each reply reaches dispatcherParser, which redraws
 * the icons and, when the requester is in one-shot mode, reads the award, reports it to mHandler
 * and switches back to polling. startGame sets isRemoved and stops polling, so state-1 replies are
 * dropped until a later call clears the flag. Request failures go to onHttpError, which either
 * resumes polling or offers a retry dialog.
 */
package com.veldania.souyue.slotmachine.widget.bottomview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.slotmachine.activity.TigerGameActivity;
import com.veldania.souyue.slotmachine.dao.SharkResult;
import com.veldania.souyue.slotmachine.dao.TigerInfo;
import com.veldania.souyue.slotmachine.net.ISlotParser;
import com.veldania.souyue.slotmachine.util.DialogManager;
import com.veldania.souyue.slotmachine.util.SlotMachineUtil;
import com.veldania.souyue.slotmachine.util.UIMaker;
import com.veldania.souyue.slotmachine.widget.component.HeadIconContainer;
import com.veldania.souyue.slotmachine.widget.component.HeadIconImageView;
import com.veldania.souyue.slotmachine.widget.component.WaitTextView;
import com.veldania.souyue.slotmachine.widget.dialog.TigerGameCommonDialog;
import com.veldania.souyue.ui.SouYueToast;

import java.util.ArrayList;

public class QunYaoView extends AbstractBottomView implements ISlotParser, IHttpListener
{

	private LayoutInflater layoutInflater;
	private TextView playerCount;
	private TextView homeName;
	private HeadIconContainer photoContainer;
	private Resources res;
	/**
	 * Key sent with every getShakeResult call together with roomId and mRecordId; overwritten by
	 * requestSharkResult and winLottery.
	 */
	private String fkeyt;
	/**
	 * Game id sent with every result request; stays "0" until requestSharkResult or winLottery
	 * sets it.
	 */
	private String mRecordId = "0";
	/**
	 * 玩家自己所处群摇房间id
	 */
	private String roomId;

	private String roomName;

	/**
	 * 是否处于处理群摇结果
	 * <p>
	 * true：是
	 * <p>
	 * false：否
	 */
	boolean isPrcessQunyao = false;

	//是否已经开始摇
	private boolean isWinLottery = false;

	/**
	 * 
	 * 网络请求接口
	 */
	private Http httpHandler = new Http(this);
	/**
	 * Polling Runnable: its loop flag chooses between repeated polling and a single fetch, and its
	 * isRemoved flag makes dispatcherParser ignore state-1 replies.
	 */
	private ResultRquester requester;
	private AQuery aQuery;
	private View qyAlert;
	private WaitTextView qyAleretText;
	private Button exitBtn;
	/**
	 * Carries the requester posts and the delayed alert hide; exitView clears all of its pending
	 * posts at once.
	 */
	private Handler innerHandler;

	public QunYaoView(Context ctx, OnClickListener listener, Handler handler,
			ViewGroup parentView) {
		super(ctx, listener, handler, parentView);
		aQuery = new AQuery(ctx);
		innerHandler = new Handler();
		requester = new ResultRquester();
		// The exit button is looked up in the parent view, so enableView and closeView also toggle
		// a control outside this panel.
		exitBtn = (Button) mParentView.findViewById(R.id.slot_btn_exit);
	}

	@Override
	void createView(OnClickListener listener) {
		res = getContext().getResources();
		inflate(getContext(), R.layout.tg_qunyao_bottom, this);
		layoutInflater = LayoutInflater.from(getContext());
		playerCount = (TextView) findViewById(R.id.tg_txt_palyer_count);
		// Shows a count of 1 until the first reply that carries a user_imgs array.
		playerCount.setText(String.format(
				res.getString(R.string.tg_qunyao_palyer_count), 1));

		homeName = (TextView) findViewById(R.id.tg_txt_home_name);

		photoContainer = (HeadIconContainer) findViewById(R.id.tg_qunyao_photo_container);
		photoContainer.setMaxCount(7);
		photoContainer.setHeadIconSpace(10);

	}

	@Override
	public void afterAddView() {
		// The alert is added to this view's grandparent, so the view must already be attached two
		// levels deep; exitView, showUnLottery and the error paths use qyAlert and need this to
		// have run first.
		qyAlert = UIMaker.addViewFromLayoutRes(getContext(),
				(ViewGroup) getParent().getParent(),
				R.layout.tg_qunyao_alert,
				new Rect(50, 250, 530, -2));
		qyAleretText = ((WaitTextView) UIMaker.getView(qyAlert,
				R.id.tg_qy_alert_text));
		qyAleretText.setText("等待群摇结果");
		Log.i("1212", "after add view text");
		qyAlert.setVisibility(View.GONE);
	}

	@Override
	public void enableView() {
		photoContainer.setEnabled(true);
		exitBtn.setEnabled(true);
	}

	@Override
	public void closeView() {
		photoContainer.setEnabled(false);
		exitBtn.setEnabled(false);
	}

	@Override
	public void exit() {
		// 执行主动退出房间
		exitView();
		// exitView runs first so polling stops before the quit request is sent.
		httpHandler.quitRoom(roomId);
	}

	/**
	 * 退出view 但不退出房间
	 */
	public void exitView() {
		// Clearing isRemoved lets replies through again; removeCallbacksAndMessages(null) drops
		// both the requester and any pending alert hide.
		requester.isRemoved = false;
		innerHandler.removeCallbacksAndMessages(null);
		if (mHandler != null){
			mHandler.sendEmptyMessage(4);
		}
		qyAlert.setVisibility(View.GONE);
		qyAleretText.stopDrawEllipsis();
	}

	@Override
	public boolean dispatcherParser(String methodName, JsonObject jsonObject) {

		Log.i("ccc1", jsonObject.toString() + " mHandler = " + mHandler);
		// State 0 is the failed initial fetch; any state other than 0 or 1 is consumed and
		// ignored.
		int state = jsonObject.get("state").getAsInt();

		if (state == 0) {
			// state为0的时候表示初始获取结果失败
			jsonObject.get("info").getAsString();
			showUnLottery();
			return true;

		} else if (state != 1) {
			return true;
		}
		// After startGame, polling replies are swallowed so the covered icons stay unchanged while
		// the game runs.
		if (requester.isRemoved) {
			return true;
		}
		// Every accepted state-1 reply resets both flags, so isAllowStartGame returns true again.
		isWinLottery = false;
		isPrcessQunyao = false;
		JsonObject datas = null;
		JsonElement dataElem = jsonObject.get("info");
		if (dataElem.isJsonObject()) {
			datas = dataElem.getAsJsonObject();
		} else {
			return true;
		}
		int isKick = datas.get("is_kick").getAsInt();
		// When is_kick is 2 the view leaves the room through exit, shows kick_msg (or the default
		// text when it is empty) as a toast and forwards it to mHandler with what 5; the rest of
		// the reply is not read.
		if (isKick == 2) {
			exit();
			Log.i("@@@3", "mHandler = " + mHandler);
			String kickMsg = datas.get("kick_msg")
					.getAsString();

			if (TextUtils.isEmpty(kickMsg)) {
				kickMsg = "长时间未参与群摇，您已被请出该房间！";
			}
			SouYueToast.makeText(getContext(), kickMsg,
					0).show();
			Message msg = Message.obtain();
			msg.what = 5;
			msg.obj = kickMsg;

			mHandler.sendMessage(msg);
			return true;
		}
		JsonElement user_imgs = datas.get("user_imgs");
		if (user_imgs.isJsonArray()) // 显示头像
		{
			ArrayList<SharkResult> dataSource = new ArrayList<SharkResult>();
			JsonArray userImgsArr = user_imgs.getAsJsonArray();
			int imagSize = userImgsArr.size();
			playerCount.setText(String.format(
					res.getString(R.string.tg_qunyao_palyer_count), imagSize));
			for (int i = 0; i < imagSize; i++) {

				dataSource.add(new Gson().fromJson(userImgsArr.get(i),
						SharkResult.class));
			}
			// The adapter is rebuilt only when the list differs from the previous reply; an equal
			// list only updates the covers through setHeadIconAlapha, so icons are not inflated
			// and loaded again.
			if (!SlotMachineUtil.listsEqual(dataSource, lastResultLists)) {
				photoContainer.setHeadIconAdapter(new QunYaoAdapter(dataSource));
			} else {
				setHeadIconAlapha(dataSource);
			}
			// ArrayList.clone is shallow, so lastResultLists shares its SharkResult objects with
			// dataSource, including pos values changed by setHeadIconAlapha.
			lastResultLists = (ArrayList<SharkResult>) dataSource.clone();
		} else {
			photoContainer.setHeadIconAdapter(null);
		}

		// One-shot mode is set by requestSharkResult(false), winLottery and the error retry.
		// Example: winLottery sets the loop to false, the reply arrives here with lucky_award_type
		// 0, showUnLottery runs, then polling resumes sharkTime seconds later.
		if (!requester.getLoop()) {
			innerHandler.removeCallbacks(requester);
			String zsbCount = datas.get("userZsb")
					.getAsString();
			Message msg3 = Message.obtain();
			msg3.what = 6;
			msg3.obj = zsbCount;
			mHandler.sendMessage(msg3);
			TigerInfo info = new TigerInfo();

			JsonElement shakeList = datas.get("shake_lists");
			if (shakeList.isJsonObject()) {
				JsonObject shakeListJson = shakeList.getAsJsonObject();
				info.lucky_award_type = shakeListJson.get(
						"lucky_award_type").getAsInt();
				if (info.lucky_award_type == 0) {
					// 处理未中奖
					showUnLottery();
				} else {
					// 处理中奖
					if (qyAlert.getVisibility() == View.VISIBLE)
						qyAlert.setVisibility(View.GONE);
					info.lucky_award_arr = shakeListJson.get(
							"lucky_award_arr")
							.getAsJsonObject();
					Message msg2 = Message.obtain();
					msg2.what = 4;
					msg2.obj = info;

					mHandler.sendMessage(msg2);
				}
			} else {
				// 处理未中奖
				showUnLottery();
			}

			// The removeCallbacks above keeps only one pending requester once polling is reposted
			// here.
			requester.setLoop(true);
			innerHandler.postDelayed(requester, BottomViewSwitcher.sharkTime
					* 1000);
		}

		return true;
	}

	/**
	 * Matches each icon to entries by case-insensitive image URL; the view tag is the index given
	 * by QunYaoAdapter.getView. The cover is changed only when the entry's pos differs from that
	 * index, and pos is then set to it. Example: icon tag 2, entry pos 0 with state 2, so pos
	 * becomes 2 and the cover turns on.
	 */
	private void setHeadIconAlapha(ArrayList<SharkResult> dataSource) {
		int chilsCount = photoContainer.getChildCount();
		for (int i = 0; i < chilsCount; i++) {
			HeadIconImageView view = (HeadIconImageView) photoContainer
					.getChildAt(i);
			String nowUrl = view.getImgUrl();

			SharkResult result;
			int pos = (Integer) view.getTag();

			for (int j = 0; j < dataSource.size(); j++) {
				result = dataSource.get(j);
				if (nowUrl.equalsIgnoreCase(result.imgs)) {
					if (result.pos != pos) {
						result.pos = pos;
						view.setAlaphaCover(result.state == 2);
					}
				}

			}

		}
	}

	/**
	 * The miss text and its hide 1300 ms later happen only while the alert is visible; the hide
	 * goes through innerHandler, so exitView can cancel it. Message what 4 is sent in both cases.
	 */
	private void showUnLottery() {
		if (qyAlert.getVisibility() == View.VISIBLE) {
			qyAleretText.stopDrawEllipsis();
			qyAleretText.setText("您没摇出和大家相同的图案，再加把劲！");
			innerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					qyAlert.setVisibility(View.GONE);
				}
			}, 1300);
		}
		mHandler.sendEmptyMessage(4);

	}

	@Override
	public void notifyChanged(String[] data) {
		requester.isRemoved = false;
		// data needs at least four entries: [0] key, [1] room id, [2] game id, [3] room name;
		// roomId is set before the request because the request reads it.
		roomId = data[1];
		Log.i("ccc2", "mRecordId = " + mRecordId);
		roomName = data[3];
		homeName.setText(String.format(
				res.getString(R.string.tg_qunyao_palyer_roomname), roomName));
		requestSharkResult(true, data[0], data[2]);
	}

	/**
	 * <p>
	 * 执行摇一摇请求操作
	 * </p>
	 * 
	 * @param isFirst
	 *            ：true：初始化请求结果
	 *            <p>
	 *            false：普通请求结果
	 */
	public void requestSharkResult(boolean isFirst, String key, String gameId) {

		// With isFirst the view polls: one request now and the next after sharkTime seconds.
		// Otherwise nothing is sent yet; the alert is shown, isAllowStartGame turns false, and the
		// requester fetches once after the delay, e.g. 3000 ms when sharkTime is 3.
		fkeyt = key;
		mRecordId = gameId;
		if (isFirst) {
			Log.i("ccc12", "Loop First request / getResult");
			requester.setLoop(true);
			httpHandler.getShakeResult(fkeyt, roomId, mRecordId);
		} else {
			Log.i("ccc12", "Loop First request / getResult");
			requester.isRemoved = false;
			isPrcessQunyao = true;
			qyAlert.setVisibility(View.VISIBLE);
			Log.i("1212", "request text");
			qyAleretText.setText("等待群摇结果");
			qyAleretText.startDrawEllipsis();
			requester.setLoop(false);
		}
		innerHandler.postDelayed(requester, BottomViewSwitcher.sharkTime
				* 1000);
	}

	private void getShakeResult() {
		// When offline, the retry dialog is shown instead of a request.
		if (Http.isNetworkAvailable()) {
			httpHandler.getShakeResult(fkeyt, roomId, mRecordId);
		} else {
			retryGetResult();
		}
	}

	private void retryGetResult() {
		// Sends what 4, then shows the dialog; OK resends the request without a network check and
		// sends what 7, while any other button hides the alert.
		mHandler.sendEmptyMessage(4);
		DialogManager.showNetErrorAlert(
				(TigerGameActivity) mCtx,
				mCtx.getString(
						R.string.tg_dialog_noconn),
				1,
				new TigerGameCommonDialog.ICommonCallback() {

					@Override
					public void callback(int type) {
						if (type == DialogManager.BTN_OK) {
							httpHandler.getShakeResult(fkeyt, roomId, mRecordId);

							mHandler.sendEmptyMessage(7);
						} else {
							qyAlert.setVisibility(View.GONE);
							qyAleretText.stopDrawEllipsis();
						}

					}
				});
	}

	@Override
	public String getRoomId() {
		return roomId;
	}

	@Override
	public Handler getHandler() {
		return null;
	}

	@Override
	public void removeMsg() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * In loop mode a single post keeps polling, because run requests and reposts itself until
	 * removeCallbacks; in one-shot mode it fetches once, and dispatcherParser or onHttpError
	 * schedules the next run.
	 */
	class ResultRquester implements Runnable {

		private boolean mIsLoop;

		public boolean isRemoved = false;

		public void setLoop(boolean isLoop) {
			mIsLoop = isLoop;
		}

		public boolean getLoop() {
			return mIsLoop;
		}

		@Override
		public void run() {
			Log.i("ccc1", "begin get result! mIsLoop = " + mIsLoop);
			synchronized (this) {
				if (mIsLoop) {
					Log.i("ccc12", "Loop / getResult");
					httpHandler.getShakeResult(fkeyt, roomId, mRecordId);
					innerHandler
							.postDelayed(
									this,
									BottomViewSwitcher.sharkTime
											* 1000);
				} else {
					Log.i("ccc12", "UnLoop / getResult");
					getShakeResult();
				}
			}
		}
	}

	@Override
	public void startGame() {
		// isRemoved is set before the callbacks are removed, so a reply already in flight is also
		// dropped; every icon then gets its cover.
		requester.isRemoved = true;
		innerHandler.removeCallbacks(requester);
		int chilsCount = photoContainer.getChildCount();
		for (int i = 0; i < chilsCount; i++) {
			HeadIconImageView view = (HeadIconImageView) photoContainer
					.getChildAt(i);
			view.setAlaphaCover(true);
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		Log.i("log", "onHttpError methodName = " + methodName);
		// quitRoom failures are ignored.
		if (methodName.contains("quitRoom")) {
		} else if (methodName.contains("getShakeResult")) {

			innerHandler.removeCallbacks(requester);
			// A one-shot failure clears isPrcessQunyao and offers a retry dialog; a polling
			// failure just keeps the loop and retries after sharkTime seconds.
			if (!requester.getLoop()) {
				isPrcessQunyao = false;
				mHandler.sendEmptyMessage(4);

				DialogManager
						.showNetErrorAlert(
								(TigerGameActivity) mCtx,
								mCtx.getString(
										R.string.tg_dialog_noconn),
								1,
								new TigerGameCommonDialog.ICommonCallback() {
									@Override
									public void callback(int type) {
										if (type == DialogManager.BTN_OK) {
											if (Http.isNetworkAvailable()) {
												// The alert is shown again only outside the
												// winLottery path and while hidden; the loop flag is
												// then set to false so the retried reply is read for
												// an award.
												if (!isWinLottery
														&& qyAlert
																.getVisibility() != View.VISIBLE) {
													qyAlert.setVisibility(View.VISIBLE);
													qyAleretText.setText("等待群摇结果");
													Log.i("1212", "error text");
													qyAleretText
															.startDrawEllipsis();
													requester.setLoop(false);
												}
												Log.i("ccc12", "Loop Error dialog / getResult");
												httpHandler.getShakeResult(
														fkeyt, roomId,
														mRecordId);
												mHandler.sendEmptyMessage(7);
											} else {
												retryGetResult();
											}
										} else {
											qyAlert.setVisibility(View.GONE);
											qyAleretText.stopDrawEllipsis();
										}

									}
								});
			} else {
				requester.setLoop(true);
				innerHandler.postDelayed(requester, BottomViewSwitcher.sharkTime
						* 1000);
			}
		}
	}

	@Override
	public void winLottery(String... keys) {
		Log.i("ccc123", "winLottery = " + keys);
		// keys[0] is the key and keys[1] the game id; the request goes out at once in one-shot
		// mode, and isWinLottery keeps the error retry from showing the alert again until a
		// state-1 reply resets it.
		requester.isRemoved = false;
		isWinLottery = true;
		fkeyt = keys[0];
		mRecordId = keys[1];
		requester.setLoop(false);
		getShakeResult();

	}

	@Override
	public boolean isAllowStartGame() {
		// False from requestSharkResult(false) until the next accepted state-1 reply or a one-shot
		// request failure.
		return !isPrcessQunyao;
	}

	/**
	 * Null until the first reply with a user_imgs array; used by dispatcherParser to choose
	 * between rebuilding the adapter and updating covers.
	 */
	ArrayList<SharkResult> lastResultLists;

	/**
	 * Builds one icon per entry with a cover when state is 2, tags it with its index for
	 * setHeadIconAlapha, and loads the image through AQuery with memory and file caching enabled.
	 */
	class QunYaoAdapter implements HeadIconContainer.HeadIconAdatper {
		private ArrayList<SharkResult> source;

		public QunYaoAdapter(ArrayList<SharkResult> dataSource) {
			source = dataSource;
		}

		public void setSource(ArrayList<SharkResult> source) {
			this.source = source;
		}

		@Override
		public View getView(int index) {

			HeadIconImageView view = (HeadIconImageView) layoutInflater
					.inflate(R.layout.tg_qunyao_photo_item, null);
			String url = source.get(index).imgs;
			view.setAlaphaCover(source.get(index).state == 2);
			view.setImgUrl(url);
			view.setTag(index);
			aQuery.id(view).image(url, true, true, 0, 0, null, -1);
			return view;
		}

		@Override
		public int getCount() {
			return source.size();
		}

		@Override
		public void updateHeadStatus() {

		}
	}
}
