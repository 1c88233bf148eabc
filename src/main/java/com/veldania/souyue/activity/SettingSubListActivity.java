/*
 * Shows an editable list of subscription entries: either the user's subscription groups (empty
 * category) or the keywords inside one group (non-empty category, normally "theme"). onCreate
 * reads the intent, registers a broadcast receiver and calls loadData, which picks the matching
 * Http request; the success callbacks hand the returned list to the inner adapter and toggle the
 * empty-state views. The title-bar button switches between browse and edit mode through
 * settingSublistEdit, which the adapter mirrors. In edit mode rows can be dragged (update) or
 * deleted (removeItem); leaving edit mode calls submitData, which sends the full current id order
 * back to the server.
 */
package com.veldania.souyue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.module.SubscribeGroup;
import com.veldania.souyue.module.SubscribeViewHolder;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.ProgressBarHelper.ProgressBarClickListener;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.TouchInterceptorListView;
import com.veldania.souyue.ui.TouchInterceptorListView.RefreshListener;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingSubListActivity extends RightSwipeActivity implements
		OnClickListener, IHttpListener {

	private User user;
	private String title;
	/**
	 * Empty or null selects the group list; any other value selects the keyword list. onItemClick
	 * overwrites it with the clicked row's category, so onStop and dialogReceiver rebuild it from
	 * the title.
	 */
	private String category; // 为空是订阅组
	private TextView titletv;
	private TextView tvbtn;
	public TouchInterceptorListView viewActionsList;
	public SettingSubListAdapter actionsAdapter;
	private Button createGroupButton;
	private TextView tv_nosub;
	private LinearLayout ll_has_sub_data;
	// 后台接口的http在loadData()中生成
	private Http http;
	/**
	 * Id of the group whose keywords are listed; 0 when the intent has no "groupID". move sends it
	 * with a keyword reorder.
	 */
	private Long groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_sub_list);
		pbHelp = new ProgressBarHelper(this, null);
		// 设置加载失败后的监听器
		pbHelp.setProgressBarClickListener(new ProgressBarClickListener() {
			@Override
			public void clickRefresh() {
				// The retry button on the network-error view simply repeats the same request.
				loadData();
			}
		});
		// Must run before loadData, because loadData chooses the endpoint from category.
		getFromIntent();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.veldania.souyue.dialog");
		registerReceiver(dialogReceiver, intentFilter);
		loadData();
		initView();
	}

	private void getFromIntent() {
		final Intent intent = getIntent();
		category = intent.getStringExtra("category");
		title = intent.getStringExtra("titleValue");
		groupId = getIntent().getLongExtra("groupID", 0);
	}

	private void initView() {
		titletv = (TextView) findView(R.id.activity_bar_title);
		tvbtn = (TextView) findView(R.id.text_btn);
		tvbtn.setText(R.string.title_bar_edit);
		if (StringUtils.isEmpty(title))
			title = getResources().getString(R.string.setting_sublist);
		titletv.setText(title);
		tvbtn.setOnClickListener(this);
		viewActionsList = (TouchInterceptorListView) findViewById(R.id.lv_setting_sub);
		createGroupButton = (Button) findViewById(R.id.bt_setting_create_group);
		createGroupButton.setOnClickListener(this);
		tv_nosub = (TextView) findViewById(R.id.tv_nosub);
		ll_has_sub_data = (LinearLayout) findViewById(R.id.ll_has_sub_data);
		actionsAdapter = new SettingSubListAdapter(this);
		actionsAdapter.setSettingSublistEdit(settingSublistEdit);
		viewActionsList.setAdapter(actionsAdapter);
		viewActionsList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				category = actionsAdapter.subscribegroups.get(position)
						.getCategory();
				// A row whose category is "theme" opens another instance of this screen as a
				// keyword list; a null, "system" or other category opens SettingGroupActivity
				// instead.
				if (!(StringUtils.isNotEmpty(category) && "theme"
						.equals(category))) {

					startActivityWithAnim(SettingGroupActivity.class, position);
				} else {

					startActivityWithAnim(SettingSubListActivity.class,
							position);
				}
			}

		});
		viewActionsList.setOnRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				// Redraws the rows after a refresh so that row positions are correct again after a
				// deletion.
				viewActionsList.invalidateViews(); // 纠正删除条目坐标问题
			}
		});
	}

	// 跳转到单个的订阅设置页面
	private void startActivityWithAnim(Class clazz, int position) {
		final Intent intent = new Intent();
		intent.setClass(this, clazz);
		intent.putExtra("titleValue",
				actionsAdapter.subscribegroups.get(position).getTitle());
		intent.putExtra("category",
				actionsAdapter.subscribegroups.get(position).getCategory());
		intent.putExtra("groupID",
				actionsAdapter.subscribegroups.get(position).getId());
		// Started for a result so onActivityResult can append a newly created group to this list.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * True means browse mode (button reads "edit", rows clickable); false means edit mode (drag
	 * and delete enabled, button reads "hold").
	 */
	private boolean settingSublistEdit = true;

	@Override
	protected void onStop() {
		// Undoes the category that onItemClick assigned: the default title marks the group list
		// ("") and any other title marks a keyword list ("theme"). This way a reload or submit
		// after returning targets this screen's own list.
		if (title.equals(getResources().getString(R.string.setting_sublist))) {
			category = ""; // 表示订阅列表
		} else {
			category = "theme"; // 表示关键词列表
		}
		super.onStop();
	}

	public void loadData() {
		user = SYUserManager.getInstance().getUser();
		// A new Http is built on every call, and user is read fresh from SYUserManager. move uses
		// both fields, so loadData must have run before any submit.
		http = new Http(this);
		if (StringUtils.isNotEmpty(category)) {
			// 关键词
			http.subscribeGroupList(category);
		} else {
			// 订阅组
			http.subscribeGroupHomepage();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_btn:
			// The mode only flips when there are rows to edit. With an empty list it stays in
			// browse mode, and submitData still runs below.
			if (actionsAdapter != null && actionsAdapter.subscribegroups != null
					&& actionsAdapter.subscribegroups.size() > 0) {
				settingSublistEdit = !settingSublistEdit;
				tvbtn.setText(settingSublistEdit ? getString(R.string.title_bar_edit)
						: getString(R.string.title_bar_hold));
				showButton();
			}
			// Only the switch back to browse mode sends changes to the server.
			if (settingSublistEdit) {
				submitData();
			}
			actionsAdapter.notifyDataSetChanged();
			actionsAdapter.setSettingSublistEdit(settingSublistEdit);
			break;
		}
	}

	/**
	 * 提交数据的处理：关键词列表在删除或排序后提交，订阅组列表在排序后提交
	 */
	private void submitData() {
		// move replaces this null with its own new list before using it.
		List<Object> movedkeywords = null;
		if (StringUtils.isNotEmpty(category)) {
			// Keyword lists submit after a deletion or a move. Group lists submit only after a
			// move, because removeItem's delete button is only shown on keyword lists.
			if (actionsAdapter.isDelFlag() || actionsAdapter.getMovedFalg()) {
				move(movedkeywords);
				actionsAdapter.setDelFlag(false);
			}
		} else {
			if (actionsAdapter.getMovedFalg()) {
				move(movedkeywords);
			}
		}
	}

	// 查询移动的条目并传送给后台
	private void move(List<Object> movedkeywords) {
		// Sends the ids of every remaining row in display order, not just the rows that moved. For
		// example, after dragging rows with ids [3,7,5] into [7,5,3], the ids 7, 5 and 3 are sent.
		movedkeywords = new ArrayList<Object>();
		for (SubscribeGroup keyword : actionsAdapter.subscribegroups) {
			movedkeywords.add(keyword.getId());
		}
		if (StringUtils.isNotEmpty(category)) {
			// 单个订阅组的关键字列表的直接排序
			http.subscribeModifySub("theme", user != null ? user.token() : "",
					movedkeywords, groupId);
		} else {
			// 订阅组的排序
			http.groupModifyNew(user != null ? user.token() : "",
					StringUtils.spliceString(movedkeywords, ","));
		}
		// Writes an "update" flag to sysp, then clears the move flag so the next toggle does not
		// resend an unchanged order.
		sysp.putBoolean("update", true);
		actionsAdapter.setMovedFalg(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(dialogReceiver);
		viewActionsList.setEdit(false);
	}

	/**
	 * 后台返回请求失败的处理函数
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		if (viewActionsList != null && ll_has_sub_data != null) {
			ll_has_sub_data.setVisibility(View.GONE);
		}
		// The failure toast appears only when the request failed while the list was in edit mode
		// with rows present.
		if (viewActionsList != null && viewActionsList.isEdit()
				&& actionsAdapter.subscribegroups.size() > 0) {
			SouYueToast.makeText(getApplicationContext(), R.string.edit_fail,
					Toast.LENGTH_SHORT).show();
		}
		pbHelp.showNetError();
	}

	/*
	 * 后台返回订阅组列表成功的处理函数，列表为空时显示无订阅提示，否则显示订阅组列表
	 */
	public void subscribeGroupHomepageSuccess(List<SubscribeGroup> listdata) {
		pbHelp.goneLoading();
		if (listdata.size() >= 1) {
			ll_has_sub_data.setVisibility(View.VISIBLE);
			tv_nosub.setVisibility(View.GONE);
			// addData replaces the adapter's list reference instead of appending, so a reload
			// never duplicates rows.
			actionsAdapter.addData(listdata);
		} else {
			ll_has_sub_data.setVisibility(View.GONE);
			tv_nosub.setVisibility(View.VISIBLE);
		}
		actionsAdapter.notifyDataSetChanged();
	}

	/*
	 * 后台返回关键词列表成功的处理函数，列表为空时显示无订阅提示，否则显示关键词列表
	 */
	public void subscribeGroupListSuccess(List<SubscribeGroup> listdatakeywords) {
		pbHelp.goneLoading();
		if (listdatakeywords.size() >= 1) {
			ll_has_sub_data.setVisibility(View.VISIBLE);
			tv_nosub.setVisibility(View.GONE);
			// Same handling as the group list; which method runs depends on the request loadData
			// issued.
			actionsAdapter.addData(listdatakeywords);
		} else {
			ll_has_sub_data.setVisibility(View.GONE);
			tv_nosub.setVisibility(View.VISIBLE);
		}

		actionsAdapter.notifyDataSetChanged();
	}

	/*
	 * 后台返回订阅删除成功的处理函数
	 */
	public void subscribeDeleteSuccess(List<Long> removeids) {
		showToast();
	}

	/*
	 * 后台返回订阅组删除成功的处理函数
	 */
	public void groupDeleteSuccess(List<Long> removeids) {
		showToast();
	}

	/**
	 * 后台返回订阅关键词修改成功的处理函数
	 */
	public void subscribeModifySubSuccess(AjaxStatus status) {
		showToast();
	}

	/**
	 * 后台返回订阅组修改成功的处理函数
	 */
	public void groupModifyNewSuccess(AjaxStatus status) {
		showToast();
	}

	public void showToast() {
		SouYueToast.makeText(this, R.string.edit_succ, Toast.LENGTH_SHORT)
				.show();
	}

	// 根据编辑状态和列表类型显示或隐藏创建分组按钮
	private void showButton() {
		// The create-group button appears only in edit mode and only on a keyword list (non-empty
		// category); it is hidden in every other combination.
		if (settingSublistEdit) {
			createGroupButton.setVisibility(View.GONE);
		} else {
			if (StringUtils.isNotEmpty(category)) {
				createGroupButton.setVisibility(View.VISIBLE);
			} else {
				createGroupButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// A result without a non-empty group_name is ignored. Otherwise a new row is appended
			// with the returned id, which defaults to 0.
			if (StringUtils.isNotEmpty(data.getStringExtra("group_name"))) {
				final SubscribeGroup s = new SubscribeGroup();
				s.setTitle(data.getStringExtra("group_name"));
				s.setId(data.getLongExtra("id", 0));
				actionsAdapter.subscribegroups.add(s);
				actionsAdapter.notifyDataSetChanged();

			}
			break;
		}
	}

	private BroadcastReceiver dialogReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Restores the list type the same way onStop does before loadData reloads the list.
			if (title.equals(getResources().getString(R.string.setting_sublist))) {
				category = ""; // 表示订阅列表
			} else {
				category = "theme"; // 表示关键词列表
			}
			loadData();
		}
	};

	public class SettingSubListAdapter extends BaseAdapter {

		protected boolean isEdit;// 是否处于编辑状态

		public List<SubscribeGroup> subscribegroups;
		private final LayoutInflater mInflater;
		private boolean settingSublistEdit = false;
		/**
		 * Set by update after a drag and read by submitData; cleared by move once the order is
		 * sent.
		 */
		private boolean movedFalg = false;
		/**
		 * Set by removeItem. Only a keyword-list submit reads it.
		 */
		private boolean delFlag = false;
		public boolean isHidden = true;
		/**
		 * Set by update to the drop position of the dragged row; the adapter itself never reads
		 * it.
		 */
		public int hiddenPosition = -1;
		/**
		 * Holder of the single row whose delete button is open, or null. At most one row is open
		 * at a time.
		 */
		private SubscribeViewHolder curHolder; // 当前选中项

		private RotateAnimation mFlipAnimation, mReverseFlipAnimation;

		public AnimationListener listener = new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Rebinding after either flip lets showDelete clear the rotation and set the
				// drawable that matches the item's isCheck.
				notifyDataSetChanged();
			}
		};

		public SettingSubListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// Rotates 0 to -90 degrees around the view's centre over 350 ms with linear speed.
			// fillAfter keeps the final angle until showDelete clears the animation.
			mFlipAnimation = new RotateAnimation(0, -90,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mFlipAnimation.setInterpolator(new LinearInterpolator());
			mFlipAnimation.setDuration(350);
			mFlipAnimation.setFillAfter(true);
			mFlipAnimation.setAnimationListener(listener);

			mReverseFlipAnimation = new RotateAnimation(0, 90,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
			mReverseFlipAnimation.setDuration(350);
			mReverseFlipAnimation.setFillAfter(true);
			mReverseFlipAnimation.setAnimationListener(listener);
		}

		public void addData(List<SubscribeGroup> subscribegroups) {
			this.subscribegroups = subscribegroups;
		}

		public boolean getMovedFalg() {
			return movedFalg;
		}

		public void setMovedFalg(boolean flag) {
			movedFalg = flag;
		}

		public boolean isDelFlag() {
			return delFlag;
		}

		public void setDelFlag(boolean delFlag) {
			this.delFlag = delFlag;
		}

		@Override
		public int getCount() {
			return subscribegroups != null ? subscribegroups.size() : 0;
		}

		@Override
		public SubscribeGroup getItem(int position) {
			return subscribegroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so ids change when rows are dragged or removed.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			SubscribeViewHolder viewHolder = null;
			if (view == null) {
				view = mInflater.inflate(R.layout.setting_sub_list_item,
						parent, false);
				viewHolder = new SubscribeViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (SubscribeViewHolder) view.getTag();
			}
			setData(position, viewHolder);
			// The touch listener is reattached on every bind, including recycled views.
			view.setOnTouchListener(itemOnTouch);
			return view;
		}

		private void setData(final int position,
				final SubscribeViewHolder viewHolder) {

			if (!settingSublistEdit) {
				// In edit mode the delete toggle is offered only on keyword lists and only for
				// rows whose category is not "system". Group rows and "system" keywords hide both
				// delete controls.
				if (!StringUtils.isEmpty(category)
						&& (subscribegroups.get(position).getCategory() == null || !subscribegroups
								.get(position).getCategory().equals("system"))) {
					showDelete(position, viewHolder);
				} else {
					viewHolder.sublist_delete.setVisibility(View.INVISIBLE);
					viewHolder.delBtn.setVisibility(View.GONE);

				}
				viewHolder.iv_setting.setVisibility(View.INVISIBLE);
				viewHolder.dragView.setVisibility(View.VISIBLE);

			} else {

				viewHolder.iv_setting.setVisibility(View.VISIBLE);
				viewHolder.sublist_delete.setVisibility(View.INVISIBLE);
				viewHolder.dragView.setVisibility(View.INVISIBLE);
				viewHolder.delBtn.setVisibility(View.GONE);
			}
			// The trimmed title is passed to StringUtils.truncate with a limit of 46.
			viewHolder.text.setText(StringUtils.truncate(subscribegroups.get(
					position).getTitle().trim(), 46));
		}

		private void showDelete(final int position,
				final SubscribeViewHolder viewHolder) {

			final SubscribeGroup item = getItem(position);
			// Stores the item on the holder, where showItemCheck and dismissItemCheck read and
			// update its isCheck.
			viewHolder.item = item;
			// Clears any rotation left from an earlier flip so the freshly chosen drawable shows
			// unrotated.
			viewHolder.sublist_delete.clearAnimation();
			viewHolder.sublist_delete.setVisibility(View.VISIBLE);
			if (item.isCheck) {
				viewHolder.sublist_delete
						.setButtonDrawable(R.drawable.switch_button_h);
				viewHolder.delBtn.setVisibility(View.VISIBLE);
			} else {
				viewHolder.sublist_delete
						.setButtonDrawable(R.drawable.switch_button);
				viewHolder.delBtn.setVisibility(View.GONE);
			}

			viewHolder.delBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeItem(position);
					updateEditable();
				}
			});

			viewHolder.sublist_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!item.isCheck) {
						showItemCheck(viewHolder);
					} else {
						dismissItemCheck(viewHolder);
					}
				}
			});
		}

		protected void updateEditable() {
			// Passes true to the list only when no row has its delete button open.
			viewActionsList.setEdit(curHolder == null);
		}

		protected void dismissItemCheck(SubscribeViewHolder viewHolder) {

			viewHolder.item.isCheck = false;

			if (isHasAni()) {
				viewHolder.sublist_delete.startAnimation(mReverseFlipAnimation);
			} else {
				viewHolder.sublist_delete
						.setButtonDrawable(R.drawable.switch_button);
			}
			viewHolder.delBtn.setVisibility(View.GONE, true);
			// Only clears the open-row record if this row was the open one. A call made from
			// showItemCheck for another row therefore cannot clear that other row.
			if (curHolder == viewHolder) {
				curHolder = null;
			}

			updateEditable();
		}

		private boolean isHasAni() {
			// API level 14 and up plays the flip animation; lower levels swap the drawable at
			// once.
			if (Build.VERSION.SDK_INT >= 14) {
				return true;
			}
			return false;
		}

		protected void showItemCheck(SubscribeViewHolder viewHolder) {
			// Closes the previously open row first, which keeps at most one delete button visible.
			if (curHolder != null && curHolder != viewHolder) {
				dismissItemCheck(curHolder);
			}
			viewHolder.item.isCheck = true;

			if (isHasAni()) {
				viewHolder.sublist_delete.startAnimation(mFlipAnimation);
			} else {
				viewHolder.sublist_delete
						.setButtonDrawable(R.drawable.switch_button_h);
			}
			viewHolder.delBtn.setVisibility(View.VISIBLE, true);
			curHolder = viewHolder;
			updateEditable();
		}

		public View.OnTouchListener itemOnTouch = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean shouldIntercept = false;
				if (curHolder != null) {
					// While a delete button is open, every touch on a row is consumed. Touching a
					// different row (its tag is its holder) closes the open one; touching the open
					// row itself leaves it open.
					if (curHolder != null && v.getTag() != curHolder) {
						dismissItemCheck(curHolder);
					}
					shouldIntercept = true;
				}

				return shouldIntercept;
			}
		};

		@Override
		public boolean isEnabled(int position) {
			// Rows are clickable only in browse mode, so item clicks never open a detail page
			// while editing.
			return settingSublistEdit;
		}

		/*
		 * 拖动排序时调用的函数
		 */
		public void update(int start, int down) { // listview的动态更新方法
			// Example: with rows [A,B,C], update(0,2) removes A, giving [B,C], then inserts it at
			// index 2, giving [B,C,A]. hiddenPosition becomes 2.
			movedFalg = true;
			SubscribeGroup p = subscribegroups.get(start);
			subscribegroups.remove(start);
			subscribegroups.add(down, p);
			hiddenPosition = down; // 被拖到新位置的item被隐藏
			notifyDataSetChanged();
		}

		public void removeItem(int position) {
			// The removed row's holder may be recycled, so the open-row record is dropped before
			// the data changes.
			curHolder = null;
			setDelFlag(true);
			subscribegroups.remove(position);
			notifyDataSetChanged();
		}

		public void setSettingSublistEdit(boolean settingEdit) {

			settingSublistEdit = settingEdit;
			// The list's edit state is the inverse of this flag; the constructor default false is
			// replaced when initView calls this with true.
			viewActionsList.setEdit(!settingSublistEdit);
			notifyDataSetChanged();
		}
	}
}
