/*
 * Shows the signed-in user's subscriptions, RSS feeds, business subscriptions or interest circles
 * in a draggable grid, and lets the user reorder, delete and open them. The int extra read into
 * type is a string resource id; it sets the heading, picks which list is fetched and which
 * category string is sent when the order is saved. Long-pressing enters edit mode, and leaving it
 * through back or the edit button sends the new order as comma-joined ids. Server replies arrive
 * in the callback methods named after each Http request, and onHttpError dispatches on the same
 * names.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.adapter.CheeseDynamicAdapter;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.dialog.PublicProgressMsgDialog;
import com.veldania.souyue.ent.activity.EntSquareActivity;
import com.veldania.souyue.ent.model.SearchShop;
import com.veldania.souyue.module.InterestBean;
import com.veldania.souyue.module.ResponseObject;
import com.veldania.souyue.module.SubscribeItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.tutorial.TutorialBuilder;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.dynamicgrid.DynamicGridView;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import java.util.List;

public class ManagerGridActivity extends RightSwipeActivity implements
		CheeseDynamicAdapter.DeleteListener, IHttpListener, View.OnClickListener {
	/**
	 * Category strings sent with publicSubscribeMove; srp and rss are also written into a clicked
	 * item's category in start2Home.
	 */
	private static final String Type_business = "business";
	private static final String Type_srp = "srp";
	private static final String Type_interest = "interest";
	private static final String Type_rss = "rss";
	private Http http;
	private String token;
	private DynamicGridView gridView;
	private CheeseDynamicAdapter adapter;
	private TextView manager_group_text;
	/**
	 * Holds a string resource id, used both as heading text and as the switch key; ids other than
	 * sub, rss and ent fall into the interest-circle branches.
	 */
	private int type; // 当前识别的是 我的订阅 我的关注 订阅模板之中的哪一个
	/**
	 * Item whose deletion is in flight, set in removeItem and removed from the adapter only after
	 * the server confirms; a second delete before the reply overwrites it.
	 */
	private Object currentOj;
	public final static String Intent_type = ManagerGridActivity.class
			.getSimpleName() + "Intent_type";
	/**
	 * Local broadcast action sent when a subscription is opened, carrying the item under the extra
	 * "OBJ".
	 */
	public static final String Intent_Broadcast = "com.veldania.souyue.ManagerGrid";
	private PublicProgressMsgDialog dialog;
	private ImageButton manager_btn_edit;
	private RelativeLayout re_tips;
	private int refused_count;
	private int auditing_count;
	private TextView tv_tips;

	/**
	 * http and token must be set before doInitProgressBar, which already sends the tips request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_activity_grid);
		http = new Http(this);
		token = SYUserManager.getInstance().getToken();
		doInitProgressBar();
		doInitIntent();
		doInit();
	}

	@Override
	protected void onResume() {
		// Reloads the list and tips on every resume, so changes made in the activities opened by
		// the edit button show on return; on first start tips are thus requested twice.
		doInitData();
		super.onResume();
	}

	private void doInitProgressBar() {
		pbHelp = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
		pbHelp.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
			@Override
			public void clickRefresh() {
				// Retry refetches the list for the current type.
				doSetDataByNet(type);
			}
		});
		http.getApplyTips(token);
	}

	private void doInitIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// Without the extra, type is R.string.manager_grid_ins, which reaches the default
			// branches and loads interest circles.
			type = intent.getIntExtra(Intent_type, R.string.manager_grid_ins);

		}
		if (dialog == null) {
			dialog = new PublicProgressMsgDialog.Builder(this).create();
		}
	}

	private void doInit() {

		manager_group_text = (TextView) findView(R.id.manager_group_text);
		gridView = (DynamicGridView) findView(R.id.dynamic_grid);
		manager_btn_edit = (ImageButton) findView(R.id.manager_btn_edit);
		manager_btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any pending reorder is saved before leaving for the add screen.
				exit2Save();
				if (type == R.string.manager_grid_ent) {
					doStartSubActivity(EntSquareActivity.class);
				} else {
					doStartSubActivity(SubscribeListActivity.class);
				}
			}
		});

		re_tips = (RelativeLayout) findViewById(R.id.re_tips);
		re_tips.setOnClickListener(this);
		tv_tips = (TextView) findViewById(R.id.tv_tips);

	}

	private void doInitData() {
		// setText(int) treats type as a resource id, so the heading matches the list shown.
		manager_group_text.setText(type);
		doSetDataByNet(type);

		http.getApplyTips(token);

	}

	/**
	 * Called once, from doNotify when the adapter is first created, so listeners are not attached
	 * before data arrives.
	 */
	private void doInitItemClick() {
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				ManagerGridActivity.this.startEditItem();
				return false;
			}

		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index,
					long id) {
				// Grid items are SubscribeItem for the subscription lists and InterestBean for
				// circles.
				Object o = parent.getAdapter().getItem(index);
						if (o instanceof SubscribeItem) {
							SubscribeItem item = (SubscribeItem) o;
							if (type == R.string.manager_grid_ent) { // 商家
								start2ent(item);
							} else {
								start2Home(item);
							}
						} else if (o instanceof InterestBean) {
							InterestBean interestBean = (InterestBean) o;
							// When isFirstTutorial("circle", true) returns true, the tutorial
							// activity opens instead of the circle index, with the same four
							// arguments.
							if(!TutorialBuilder.isFirstTutorial("circle", true))
							{
								UIHelper.showCircleIndex(ManagerGridActivity.this,
										interestBean.getSrpId(), interestBean.getSrp_word(),
										interestBean.getName(),
										interestBean.getUrl());
							}else
							{
								IntentUtil.openCircleTitorialActivity(ManagerGridActivity.this,
										interestBean.getSrpId(), interestBean.getSrp_word(),
										interestBean.getName(),
										interestBean.getUrl());
							}
						}

			}

		});

	}

	/**
	 * Tags the item with its category for the current type, then broadcasts it and closes; other
	 * types leave the category unchanged.
	 */
	private void start2Home(ResponseObject o) {
		switch (type) {
		case R.string.manager_grid_sub:
			SubscribeItem item1 = (SubscribeItem) o;
			item1.category_$eq(Type_srp);
			break;
		case R.string.manager_grid_rss:
			SubscribeItem item2 = (SubscribeItem) o;
			item2.category_$eq(Type_rss);
			break;

		default:
			break;
		}

		// 浏览首页 广播
		doSendLocalBroadcast(o);
	}

	private void start2ent(SubscribeItem o) {
		try {
			// Type 4 opens a business home with entId parsed as a long; type 41 expects entId as
			// "prefix_sid", e.g. "ab_17" gives prefix "ab" and sid 17. Parse or index errors are
			// caught and the click does nothing, as do other types.
			if (((SubscribeItem) o).getSubscribeType() == 4) {
				com.veldania.souyue.ent.ui.UIHelper.showEntHomeFromSouyue(this, ((SubscribeItem) o).keyword(), Long.valueOf(o
						.getEntId()), false);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			} else if (((SubscribeItem) o).getSubscribeType() == 41) {
				String[] arr = ((SubscribeItem) o).getEntId().split("_");
				SearchShop shop = new SearchShop();
				shop.setName(((SubscribeItem) o).keyword());
				shop.setSid(Long.valueOf(arr[1]));
				com.veldania.souyue.ent.ui.UIHelper.showCommonShopFromSouyue(this, arr[0], shop);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		} catch (Exception e) {

		}
	}

	private void doSendLocalBroadcast(ResponseObject o) {
		Intent imIntent = new Intent(Intent_Broadcast);
		imIntent.putExtra("OBJ", o);
		LocalBroadcastManager.getInstance(this).sendBroadcast(imIntent);
		// The activity closes right after broadcasting, so the receiver handles navigation.
		this.finish();
	}

	/**
	 * Delete badges are shown before the grid enters edit mode so the redrawn cells carry them.
	 */
	private void startEditItem() {
		if (adapter != null) {
			adapter.setShowDelView(true);
			adapter.notifyDataSetChanged();
		}
		gridView.startEditMode();
	}

	/**
	 * Does nothing outside edit mode, so repeated calls are harmless.
	 */
	private void stopEditItem() {
		if (gridView.isEditMode()) {
			gridView.stopEditMode();
			if (adapter != null) {
				adapter.setShowDelView(false);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Edit mode is closed first, then the order currently shown by the adapter is sent.
	 */
	private void doSave() {
		stopEditItem();
		saveMove();

	}

	private void doStartSubActivity(Class<?> clazz) {
		Intent intent = new Intent();
		// Passes the current type as nav_index to the opened screen.
		intent.putExtra("nav_index", type);
		intent.setClass(this, clazz);
		startActivity(intent);
		this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * Builds ids with a trailing comma, e.g. "5,9,", which doMove2save strips; nothing is sent if
	 * no data has loaded yet.
	 */
	private void saveMove() {
		StringBuffer buffer = new StringBuffer();
		if (adapter != null) {
			for (Object o : adapter.getItems()) {
				if (o instanceof SubscribeItem) {
					buffer.append(((SubscribeItem) o).id() + ",");
				} else if (o instanceof InterestBean) {
					buffer.append(((InterestBean) o).getId() + ",");
				}

			}

			 doMove2save(buffer.toString());
		}
	}

	private void doMove2save(String buffer) {
		// The "update" flag is set before the request, whatever its outcome.
		SYSharedPreferences.getInstance().putBoolean("update", true);
		switch (type) {
		case R.string.manager_grid_sub:
			// For "5,9," the request gets "5,9"; an emptied list sends an empty string.
			if (buffer.length() > 0)
				http.publicSubscribeMove(Type_srp, token,
						buffer.substring(0, buffer.length() - 1), 0);
			else {
				http.publicSubscribeMove(Type_srp, token, "", 0);
			}
			break;
		case R.string.manager_grid_rss:
			if (buffer.length() > 0)
				http.publicSubscribeMove(Type_rss, token,
						buffer.substring(0, buffer.length() - 1), 0);
			else {
				http.publicSubscribeMove(Type_rss, token, "", 0);
			}

			break;
		case R.string.manager_grid_ent:
			if (buffer.length() > 0)
				http.publicSubscribeMove(Type_business, token,
						buffer.substring(0, buffer.length() - 1), 0);
			else {
				http.publicSubscribeMove(Type_business, token, "", 0);
			}
			break;
		// Interest circles, and any unknown type, are saved under the interest category.
		default:
			if (buffer.length() > 0)
				http.publicSubscribeMove(Type_interest, token,
						buffer.substring(0, buffer.length() - 1), 0);
			else {
				http.publicSubscribeMove(Type_interest, token, "", 0);
			}
			break;
		}
	}

	public void publicSubscribeMoveSuccess(AjaxStatus as) {
		SouYueToast.makeText(getApplicationContext(), R.string.edit_succ,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * subscribeList takes 1 for subscriptions, 2 for RSS and 4 for businesses; anything else
	 * requests the user's circles. The parameter hides the field of the same name.
	 */
	private void doSetDataByNet(int type) {
		showLoad();
		switch (type) {
		case R.string.manager_grid_sub:
			http.subscribeList(token, 1);
			break;
		case R.string.manager_grid_rss:
			http.subscribeList(token, 2);
			break;
		case R.string.manager_grid_ent:
			http.subscribeList(token, 4);
			break;
		default:
			http.interestMy(token);
			break;
		}
	}

	public void interestMySuccess() {

	}

	/**
	 * A null list means a failed request and leaves the grid untouched; an empty list shows the
	 * no-data view but is still set so removed items disappear.
	 */
	private void doNotify(List<?> data) {
		if (data == null) {
			showNetError();
			return;
		}
		if (data.size() <= 0) {
			showNoData();
		} else {
			goneLoad();
		}

		if (adapter == null) {
			// The adapter and click listeners are created only on the first successful load; later
			// loads just replace its data.
			adapter = new CheeseDynamicAdapter(this, data, 3);
			adapter.setDeleteListener(this);

			if (gridView != null) {
				gridView.setAdapter(adapter);
				doInitItemClick();
			}

		}
		if (adapter != null) {
			adapter.set(data);
		}

	}

	@Override
	public void onBackPressed() {
		// In edit mode, back saves the order and stays on the screen.
		if (gridView != null && gridView.isEditMode()) {
			doSave();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void removeItem(int position) {
		if (adapter != null) {
			currentOj = adapter.getItem(position);
			removeAndShow(currentOj);
		}

	}

	private void removeAndShow(Object oj) {
		if (dialog != null) {
			dialog.show();
		}
		if (oj instanceof SubscribeItem) {
			// The subscription id is parsed into a Long for the delete request.
			http.subscribeDelete(token, Long.valueOf(((SubscribeItem) oj).id()));
		} else if (oj instanceof InterestBean) {
			http.updateQuitCricle(((InterestBean) oj).getId(), token);
		}

	}

	/**
	 * A null response comes from the subscription delete success and removes directly. For leaving
	 * a circle, result 200 removes the item, 501 shows a toast and keeps it, and other results
	 * change nothing visible.
	 */
	private void dismissDialogAndRemove(HttpJsonResponse res) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (res != null) {
			JsonObject jo = res.getBody();
			if (jo != null) {
				if (jo.get("result").getAsInt() == 200) {
					removeItemByLocation();
				}else if(jo.get("result").getAsInt()==501)
				{
					Toast.makeText(this, "您是吧主，不能退啊，请三思！", Toast.LENGTH_SHORT).show();
				}
				else {
					if (jo.get("status").getAsInt() != 500) {
					}
				}
			}

		} else {
			removeItemByLocation();
		}
	}

	private void removeItemByLocation() {
		if (adapter != null) {
			adapter.remove(currentOj);

		}
		// Removing an item also raises the "update" flag.
		SYSharedPreferences.getInstance().putBoolean("update", true);
	}

	public void onPopClick(View v) {

	}


	public void interestMySuccess(HttpJsonResponse jsonObj, AjaxStatus status) {
		// A non-200 reply becomes null, which doNotify shows as a network error.
		doNotify(obj2InterestList(jsonObj));

	}

	public void subscribeListSuccess(List<SubscribeItem> items,
			AjaxStatus status) {
		doNotify(items);
	}

	public void subscribeDeleteSuccess(Long id, AjaxStatus status) {
		// The returned id is not used; currentOj identifies the removed item.
		dismissDialogAndRemove(null);
	}

	public void updateQuitCricleSuccess(HttpJsonResponse res, AjaxStatus status) {
		dismissDialogAndRemove(res);
	}

	public void subscribeModifySrpSuccess(AjaxStatus as) {
		SouYueToast.makeText(this, R.string.edit_succ, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Hides the tips bar when both counts are zero, otherwise picks one of three messages, e.g.
	 * auditing 2 and refused 0 gives the first text with 2.
	 */
	public void getApplyTipsSuccess(HttpJsonResponse res, AjaxStatus status) {
		auditing_count = res.getBody().get("auditing_count").getAsInt();
		refused_count = res.getBody().get("refused_count").getAsInt();
		if (auditing_count == 0 && refused_count == 0) {
			re_tips.setVisibility(View.GONE);
		} else {
			re_tips.setVisibility(View.VISIBLE);
			if (auditing_count != 0 && refused_count == 0) {
				tv_tips.setText(String
						.format("你有%d个审核中的申请，点击查看！", auditing_count));
			}
			if (auditing_count == 0 && refused_count != 0) {

				tv_tips.setText(String.format("你有%d个被拒绝的申请，点击查看！",
						refused_count));
			}
			if (auditing_count != 0 && refused_count != 0) {

				tv_tips.setText(String.format("你有%d个审核中的申请，%d个被拒绝的申请，点击查看！",
						auditing_count, refused_count));
			}

		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		// Failures of reorder or either delete request show the save-failed toast, and both delete
		// paths close the progress dialog; list failures show the network-error view.
		if ("publicSubscribeMove".equals(methodName)) { // 网络错误时仍显示保存失败
			showSaveFail();
		} else if ("updateQuitCricle".equals(methodName)) {
			dialog.dismiss();
			showSaveFail();
		} else if ("subscribeList".equals(methodName)) {
			showNetError();
		} else if ("interestMy".equals(methodName)) {
			showNetError();
		}

		if ("subscribeDelete".equals(methodName)) { // 删除失败
			dialog.dismiss();
			showSaveFail();
		}

	}

	@SuppressWarnings("unchecked")
	private List<InterestBean> obj2InterestList(HttpJsonResponse res) {
		// Only code 200 bodies are parsed, as a JSON array of InterestBean.
		if (res.getCode() == 200) {
			return (List<InterestBean>) new Gson().fromJson(res.getBodyArray(),
					new TypeToken<List<InterestBean>>() {
					}.getType());
		}

		return null;
	}

	private void showNetError() {
		if (pbHelp != null) {
			pbHelp.showNetError();
		}
	}

	private void showNoData() {
		if (pbHelp != null) {
			pbHelp.showNoData();
		}
	}

	private void showLoad() {
		if (pbHelp != null) {
			pbHelp.showLoading();
		}
	}

	private void goneLoad() {
		if (pbHelp != null) {
			pbHelp.goneLoading();
		}
	}

	private void showSaveFail() {
		Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
	}

	private void exit2Save() {
		if (gridView != null && gridView.isEditMode()) {
			doSave();
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the tips bar opens the application record screen.
		switch (v.getId()) {
		case R.id.re_tips:
			IntentUtil.gotoCircleCheckRecordActivity(this);
			break;

		default:
			break;
		}

	}
}
