/*
 * Shows the subscriptions of one group from a server list, and lets the user check rows, delete
 * them, move them to another group, or drag them into a new order. Intent extras are read first
 * because NBflag, derived from the category, picks the request in setData and the labels and
 * buttons set up in initView. Http delivers results to the public callbacks here.
 * subscribeGroupListSuccess hands the activity's data list to the adapter, so both hold the same
 * list. Deletions and reorders change only that list until the title button ends editing, and then
 * move() posts the full order. A move is sent at once, when the dialog's broadcast arrives.
 */
package com.veldania.souyue.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.dialog.SubscriptionDialog;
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
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SettingGroupActivity extends RightSwipeActivity implements
		OnClickListener, IHttpListener {

	public SettingGroupAdapter settingGroupAdapter;
	/**
	 * The same list object becomes the adapter's settingGroups through addData, so removals made
	 * in the adapter also shrink this list.
	 */
	List<SettingGroupContent> data = new ArrayList<SettingGroupContent>();
	/**
	 * True means browsing: the title button shows the edit label and the action buttons are
	 * hidden. False means edit mode.
	 */
	private boolean settingEdit = true;
	private TextView tvbtn;
	private static User user;
	private long groupID;
	private String title;
	/**
	 * Set once a delete is confirmed, so finishing edit mode posts the order and onHttpError
	 * reports an edit failure.
	 */
	private boolean deleteFlag = false;
	private static boolean settingFlag = false;
	private TouchInterceptorListView listView;
	private TextView titletv;
	private Button deleteButton;
	private Button moveButton;
	private Button deleteNewsButton;
	/**
	 * Refers to the adapter's checkedItems list itself, so MoveGroupItem's refill is what
	 * setMovedGroupId later reads.
	 */
	private ArrayList<Long> deleteItemArrayList;
	private static Http http;
	private String movStr;
	private String delStr;
	private String movStrN;
	private String delStrN;
	/**
	 * Comma-terminated ids of the readonly subscriptions, such as "7,9,". They are hidden from the
	 * list but still sent first by move().
	 */
	private StringBuilder movedkeywords;
	private String category;
	private boolean NBflag;

	/**
	 * Readonly entries are left out of the rows but their ids are kept. For example, ids 7
	 * (readonly), 3 and 5 give two rows and movedkeywords "7,".
	 */
	public void subscribeGroupListSuccess(List<SubscribeGroup> subscribegroups) {
		pbHelp.goneLoading();
		data.clear();
		movedkeywords = new StringBuilder();
		for (SubscribeGroup sub : subscribegroups) {
			if (sub.getCategory() != null && sub.getCategory().equals("readonly")) {
				movedkeywords.append(sub.getId() + ",");
				continue;
			}

			data.add(new SettingGroupContent(sub.getId(), sub.getTitle(),
					groupID, false));
		}

		settingGroupAdapter.addData(data);
		settingGroupAdapter.notifyDataSetChanged();
	}

	public void subscribeDeleteSuccess(Long successItems) {
		SouYueToast.makeText(getApplicationContext(), R.string.edit_succ,
				Toast.LENGTH_SHORT).show();
	}

	public void subscribeMoveSuccess(AjaxStatus as) {
		SouYueToast.makeText(getApplicationContext(), R.string.edit_succ,
				Toast.LENGTH_SHORT).show();

		Intent aintent = new Intent(SettingGroupActivity.this,
				SettingSubListActivity.class);
		setResult(RESULT_OK, aintent);
	}

	/**
	 * The two flags tell which toast to show. The delete toast needs at least one row still
	 * listed.
	 */
	public void onHttpError(String methodName, AjaxStatus as) {
		if (deleteFlag && data.size() > 0) {
			SouYueToast.makeText(getApplicationContext(), R.string.edit_fail,
					Toast.LENGTH_SHORT).show();
		}

		if (settingFlag) {
			SouYueToast.makeText(getApplicationContext(),
					R.string.move_group_fail, Toast.LENGTH_SHORT).show();
		}

		pbHelp.showNetError();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_subscribe);

		// sysp and pbHelp are not declared here; sysp is created only when still null.
		if (sysp == null) {
			sysp = SYSharedPreferences.getInstance();
		}

		pbHelp = new ProgressBarHelper(this, null);

		// The retry button on the error view reruns the whole list request.
		pbHelp.setProgressBarClickListener(new ProgressBarClickListener() {

			public void clickRefresh() {
				setData();
			}
		});

		// Must run before initView and setData, both of which read NBflag and category.
		getFromIntent();
		initView();
		// The move dialog reports the chosen group through this broadcast action. The receiver is
		// removed again in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.veldania.souyue.dialog");
		registerReceiver(dialogReceiver, intentFilter);
		setData();
	}

	private void getFromIntent() {
		groupID = getIntent().getLongExtra("groupID", 0);
		title = getIntent().getCharSequenceExtra("titleValue").toString();
		category = getIntent().getStringExtra("category");
		// NBflag is true for any non-empty category other than "theme" and "system". For example,
		// "news" gives true, while null, "" or "system" give false.
		NBflag = StringUtils.isNotEmpty(category)
				&& !"theme".equals(category)
				&& !"system".equals(category);
	}

	private void setData() {
		// Reloads the user and makes a new Http each time, so the retry button and later requests
		// use the current token.
		user = SYUserManager.getInstance().getUser();
		http = new Http(SettingGroupActivity.this);
		// NB categories are fetched by category alone. Other cases pass groupID with "system" only
		// when the category is exactly "system", and "theme" otherwise, including when it is null.
		if (NBflag) {
			http.subscribeGroupList(category);
		} else {
			if (category == null) {
				http.subscribeGroupList(groupID, "theme");
			} else {
				if (category.equals("system")) {
					http.subscribeGroupList(groupID, "system");
				} else {
					http.subscribeGroupList(groupID, "theme");
				}
			}
		}
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SettingGroupActivity.this);
		builder.setTitle("删除");
		builder.setMessage("您确定要删除吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Must be set before deleteGroupItem, which records deleted ids in checkedDelItems
				// only while this flag is true. Nothing is sent yet; the order goes out when edit
				// mode ends.
				deleteFlag = true;
				settingGroupAdapter.deleteGroupItem();
				deleteNewsButton.setText(delStr);
				deleteButton.setText(delStr);
				moveButton.setText(movStr);
				dialog.dismiss();
			}

		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling leaves the rows checked and only empties the recorded delete
						// ids.
						settingGroupAdapter.checkedDelItems.clear();
						dialog.dismiss();
					}
				});
		builder.show();
	}

	public void initView() {
		// In NB mode the move labels stay null, because showButton never shows the move button
		// there.
		if(!NBflag) {
			movStr = getResources().getString(
					R.string.setting_sublist_move_btn_text);
			movStrN = getResources().getString(
					R.string.move_btn_text);
		}

		delStr = getResources().getString(
				R.string.setting_sublist_delete_btn_text);
		delStrN = getResources().getString(R.string.delete_btn_text_d);
		
		titletv = (TextView) findView(R.id.activity_bar_title);
		titletv.setText(title);
		tvbtn = (TextView) findView(R.id.text_btn);
		tvbtn.setText(R.string.title_bar_edit);
		tvbtn.setOnClickListener(this);

		// The list view gets the adapter only after setSettingEdit has flipped the adapter into
		// its browsing state.
		listView = (TouchInterceptorListView) findViewById(R.id.lv_move_group_list);
		settingGroupAdapter = new SettingGroupAdapter(this);
		settingGroupAdapter.setSettingEdit(settingEdit);
		listView.setAdapter(settingGroupAdapter);

		moveButton = (Button) findViewById(R.id.bt_sub_move);
		moveButton.setOnClickListener(this);

		deleteButton = (Button) findViewById(R.id.bt_sub_delete);
		deleteButton.setOnClickListener(this);

		deleteNewsButton = (Button) findViewById(R.id.bt_subnews_delete);
		deleteNewsButton.setOnClickListener(this);

		listView.setOnRefreshListener(new RefreshListener() {

			public void onRefresh() {
				listView.invalidateViews();
			}

		});
	}

	public void onClick(View v) {
		switch (v.getId()) {

		// Both delete buttons share one path: the confirm dialog opens only if at least one row is
		// checked.
		case R.id.bt_subnews_delete:
		case R.id.bt_sub_delete:
			delete();
			break;

		case R.id.bt_sub_move:
			deleteItemArrayList = settingGroupAdapter.checkedItems;
			if (settingGroupAdapter.getCheckedCount() > 0) {
				Intent intent = new Intent();
				intent.setClass(SettingGroupActivity.this,
						SubscriptionDialog.class);
				intent.putExtra("from", "SettingGroupActivtiy");
				startActivityForResult(intent, 0);
			} else {
				SouYueToast.makeText(getApplicationContext(),
						R.string.you_not_select_content, Toast.LENGTH_SHORT)
						.show();
			}
			break;

		// Toggles edit mode, and leaving it with pending deletions or reorders posts the new
		// order. Ending edit mode posts nothing unless something changed.
		case R.id.text_btn:

			if (settingGroupAdapter != null) {
				settingEdit = !settingEdit;
				tvbtn.setText(settingEdit ? getString(R.string.title_bar_edit)
						: getString(R.string.title_bar_hold));
				showButton();
			}

			if (settingEdit && (deleteFlag || settingGroupAdapter.getMovedFalg())) {
				move();
				deleteFlag = false;
			}

			settingGroupAdapter.notifyDataSetChanged();
			// The adapter flips its own flag on each call, so it keeps step with settingEdit here.
			settingGroupAdapter.setSettingEdit(settingEdit);
			break;

		// Reached from a row's check button, whose view id matches no case, so the labels are
		// refreshed with the new checked count.
		default:
			if (NBflag) {
				deleteNewsButton.setText(showDelButtonLabel());
			} else {
				deleteNewsButton.setText(showDelButtonLabel());
				deleteButton.setText(showDelButtonLabel());
				moveButton.setText(showMoveButtonLabel());
			}
			break;
		}
	}

	/**
	 * The local StringBuilder shadows the field. It starts from the readonly ids and appends the
	 * visible ids in list order, then drops the trailing comma. For example, "7," plus rows 3 and
	 * 5 gives "7,3,5". NB groups are sent by category with group 0; others are sent as "srp" with
	 * groupID.
	 */
	private void move() {
		StringBuilder movedkeywords = new StringBuilder(this.movedkeywords == null ? "" : this.movedkeywords);
		for (SettingGroupContent item : settingGroupAdapter.settingGroups) {
			movedkeywords.append(item.id + ",");
		}

		if (NBflag) {
			http.subscribeModifyWord(category, (user != null ? user.token() : ""), movedkeywords
					.toString().length() > 0 ? movedkeywords.toString()
					.substring(0, movedkeywords.length() - 1) : "", 0);
		} else {
			http.subscribeModifyWord("srp",	(user != null ? user.token() : ""), movedkeywords
					.toString().length() > 0 ? movedkeywords.toString()
					.substring(0, movedkeywords.length() - 1) : "", groupID);
		}
		// Clearing the flag means a later toggle with no new changes sends nothing. The "update"
		// preference is set to true for other screens to read.
		settingGroupAdapter.setMovedFalg(false);
		sysp.putBoolean("update", true);
	}

	public void subscribeModifySrpSuccess(AjaxStatus as) {
		showToast();
	}

	public void subscribeModifySubSuccess(AjaxStatus as) {
		showToast();
	}
	
	private void delete() {
		if (settingGroupAdapter.getCheckedCount() > 0) {
			showDialog();
		} else {
			SouYueToast.makeText(getApplicationContext(),
					R.string.you_not_select_content, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A target equal to the current group just clears the checks. Otherwise the checked rows are
	 * removed from the list at once, their ids are sent in one move request, and the order is
	 * marked dirty.
	 */
	public void setMovedGroupId(long groupId) {
		if (groupID != groupId) {
			if (settingGroupAdapter != null)
				settingGroupAdapter.MoveGroupItem();
			
			List<Object> os = new ArrayList<Object>();
			
			for (int i = 0; i < deleteItemArrayList.size(); i++) {
				os.add(deleteItemArrayList.get(i));
			}
			
			http.subscribeMove((user != null ? user.token() : ""), os, groupId);
			// Lets onHttpError show the move-failure toast if this request fails.
			settingFlag = true;
			settingGroupAdapter.setMovedFalg(true);
			sysp.putBoolean("update", true);
		} else {
			for (int i = 0; i < settingGroupAdapter.settingGroups.size(); i++) {
				settingGroupAdapter.settingGroups.get(i).isChecked = false;
			}
			
			deleteItemArrayList.clear();
			settingGroupAdapter.notifyDataSetChanged();
		}
		
		deleteButton.setText(delStr);
		moveButton.setText(movStr);
	}

	private String showDelButtonLabel() {
		int n = settingGroupAdapter.getCheckedCount();
		// The plural label holds the placeholder "d%", which is replaced by the count. For
		// example, 3 checked rows turn "d%" into "3"; zero checked rows use the plain label.
		return n == 0 ? delStr : delStrN.replaceAll("d%",
				String.valueOf(n));
	}

	private String showMoveButtonLabel() {
		int n = settingGroupAdapter.getCheckedCount();
		return n == 0 ? movStr : movStrN.replaceAll("d%",
				String.valueOf(n));
	}
	
	private void showButton() {
		// Browsing hides all three buttons. Editing shows only the news-delete button for NB or
		// "system" groups, and the move and delete pair for others.
		if (settingEdit) {
			moveButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			deleteNewsButton.setVisibility(View.GONE);
		} else {
			if (NBflag) {
				deleteNewsButton.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
			} else {
				if (StringUtils.isNotEmpty(category)
						&& category.equals("system")) {
					deleteNewsButton.setVisibility(View.VISIBLE);
					moveButton.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
				} else {
					moveButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
					deleteNewsButton.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(dialogReceiver);
		// Clears the list view's edit state so it does not persist after this screen closes.
		listView.setEdit(false);
	}

	private BroadcastReceiver dialogReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is the default when the extra is absent, so only broadcasts that carry a group id
			// trigger a move.
			if (intent.getLongExtra("currentId", -1) != -1) {
				setMovedGroupId(intent.getLongExtra("currentId", -1));
			}
		}
	};

	public void showToast() {
		SouYueToast.makeText(this, R.string.edit_succ, Toast.LENGTH_SHORT)
				.show();
	}
	
	/**
	 * One row: the subscription id, its title text, the group it was loaded under, and the
	 * checkbox state.
	 */
	public class SettingGroupContent

	{

		public long id;

		public String keyword;

		public long groupId;

		public boolean isChecked;

		public SettingGroupContent(long id, String keyword, long groupId,
				boolean isChecked) {

			this.id = id;

			this.keyword = keyword;

			this.groupId = groupId;

			this.isChecked = isChecked;

		}

	}

	/**
	 * Binds the shared row list to the draggable list view and keeps the check state, the moved
	 * ids, and whether the order changed by drag or move.
	 */
	public class SettingGroupAdapter extends BaseAdapter {

		private Context mContext;
		private final LayoutInflater mInflater;

		/**
		 * False means edit mode with the check and drag controls visible. setSettingEdit keeps it
		 * equal to the activity's flag.
		 */
		private boolean settingEdit = false;

		public int hiddenPosition = -1;

		public boolean isHidden = true;
		
		private boolean movedFalg = false;

		ArrayList<Long> checkedItems = new ArrayList<Long>();
		ArrayList<Long> checkedDelItems = new ArrayList<Long>();

		List<SettingGroupContent> settingGroups;

		private SettingGroupActivity settingGroupActivity;

		public SettingGroupAdapter(SettingGroupActivity settingGroupActivity) {

			settingGroups = new ArrayList<SettingGroupContent>();

			Context context = settingGroupActivity.getApplicationContext();

			mContext = context;

			mInflater = LayoutInflater.from(context);

			this.settingGroupActivity = settingGroupActivity;

		}

		/**
		 * Stores the given list itself, not a copy, so the activity's data and this adapter share
		 * one list.
		 */
		public void addData(List<SettingGroupContent> settingGroups) {

			this.settingGroups = settingGroups;

		}

		public int getCount() {
			return settingGroups != null ? settingGroups.size() : 0;
		}

		public Object getItem(int position) {

			return settingGroups.get(position);

		}

		/**
		 * Ids are positions, so they shift after a removal or drag.
		 */
		public long getItemId(int position) {

			return (long) position;

		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			SubscribeViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.setting_subscribe_move_group_item, parent,
						false);
				holder = new SubscribeViewHolder();
				holder.text = (TextView) convertView
						.findViewById(android.R.id.text1);
				holder.imageButton = (ImageButton) convertView
						.findViewById(R.id.iv_setting_edit);
				holder.dragView = (ImageButton) convertView
						.findViewById(R.id.iv_sublist_drag);
				holder.from = 2;
				convertView.setTag(holder);
			} else {
				holder = (SubscribeViewHolder) convertView.getTag();
			}
			// The click listener is set again on every bind, so a recycled view always toggles the
			// row it currently shows.
			if (!settingEdit) {
				holder.imageButton.setVisibility(View.VISIBLE);
				holder.dragView.setVisibility(View.VISIBLE);
				holder.imageButton
						.setImageDrawable(settingGroups.get(position).isChecked ? mContext
								.getResources().getDrawable(
										R.drawable.setting_sublist_selected)
								: mContext
										.getResources()
										.getDrawable(
												R.drawable.setting_sublist_normal));
				holder.imageButton.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						boolean checked = settingGroups.get(position).isChecked;
						settingGroups.get(position).isChecked = !checked;
						notifyDataSetChanged();
						// Sends the click on to the activity's default case, which updates the
						// button counts.
						settingGroupActivity.onClick(v);
					}
				});
			} else {
				holder.dragView.setVisibility(View.INVISIBLE);
				holder.imageButton.setVisibility(View.INVISIBLE);
			}
			holder.text.setText(settingGroups.get(position).keyword);

			return convertView;
		}

		public int getCheckedCount() {
			int n = 0;
			for (SettingGroupContent info : settingGroups) {
				n += info.isChecked ? 1 : 0;
			}
			return n;
		}

		/**
		 * Removes every checked row through the iterator, so the list can be changed safely while
		 * looping. Ids are recorded only after the dialog has set deleteFlag.
		 */
		public void deleteGroupItem() {
			if (settingGroups != null && settingGroups.size() > 0) {
				ListIterator<SettingGroupContent> listIterator = settingGroups
						.listIterator();
				while (listIterator.hasNext()) {
					SettingGroupContent next = listIterator.next();
					if (next.isChecked) {
						if (deleteFlag) {
							checkedDelItems.add(next.id);
						}
						listIterator.remove();
					}
				}
				for (SettingGroupContent content : settingGroups) {
					if (content.isChecked) {
						content.isChecked = false;
					}
				}
				notifyDataSetChanged();
			}
		}

		/**
		 * Clears and refills checkedItems with the ids of the checked rows while removing those
		 * rows. The activity reads the result through its alias.
		 */
		public void MoveGroupItem() {
			checkedItems.clear();
			if (settingGroups != null && settingGroups.size() > 0) {
				ListIterator<SettingGroupContent> listIterator = settingGroups
						.listIterator();
				while (listIterator.hasNext()) {
					SettingGroupContent next = listIterator.next();
					if (next.isChecked) {
						checkedItems.add(next.id);
						listIterator.remove();
					}
				}
				notifyDataSetChanged();
			}
		}

		/**
		 * The argument is not read. The list view gets the value from before the flip, which is
		 * true exactly when edit mode begins.
		 */
		public void setSettingEdit(boolean edit) {

			listView.setEdit(settingEdit);

			settingEdit = !settingEdit;

			notifyDataSetChanged();

		}

		@Override
		public boolean isEnabled(int position) {

			// Rows never respond as list items; only the check button inside a row takes touches.
			return false;

		}

		public boolean getMovedFalg() {
			return movedFalg;
		}

		public void setMovedFalg(boolean flag) {
			movedFalg = flag;
		}

		/**
		 * Moves one row for a drag. For example, [A,B,C] with start 0 and down 2 becomes [B,C]
		 * after the removal, then [B,C,A]. The moved flag makes the end of edit mode post the new
		 * order.
		 */
		public void update(int start, int down) {
			movedFalg = true;
			SettingGroupContent settinggroupcontent = settingGroups.get(start);
			settingGroups.remove(start);
			settingGroups.add(down, settinggroupcontent);
			hiddenPosition = down;

			notifyDataSetChanged();
		}

	}
}
