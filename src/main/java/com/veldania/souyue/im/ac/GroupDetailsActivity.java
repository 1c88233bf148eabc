/*
 * Shows a group chat's details: a member grid, the group name, the user's own name in the group, a
 * member count, and switches for saving the group to contacts and for message notifications.
 * onCreate reads the Group from the intent and starts UpdateGroupTask, which loads members, the
 * user's own membership and the group row from the local store as Gson-parsed JSON, then builds
 * the grid and fills the views. The field list is the same object the adapter renders, so removals
 * and inserts on it show up after a redraw. Edits, exits, deletions and settings go through
 * ImserviceHelp, and setBackData hands the group name and a clear-history flag back to the caller.
 */
package com.veldania.souyue.im.ac;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tuita.sdk.BroadcastUtil;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.AsyncTask;
import com.veldania.souyue.im.dialog.ImDialog;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.im.util.IMIntentUtil;
import com.veldania.souyue.im.util.ImUtils;
import com.veldania.souyue.im.view.ExpandGridView;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.SYUserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群聊详情
 */
public class GroupDetailsActivity extends IMBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Request code for AddGroupMemberActivity; onActivityResult merges the members it returns into
	 * list.
	 */
	public static final int REQUEST_CODE_ADD_USER = 0;
	private static final int REQUEST_CODE_CLEAR_ALL_HISTORY = 3;
	/**
	 * The value 4 is both the operation code passed to retreatGroupMembersOp and the request code
	 * whose result sets the user's own nickname label in onActivityResult.
	 */
	private static final int REQUEST_CODE_EXIT_GROIP = 4;
	/**
	 * Intent extra key under which the caller passes the serialized Group.
	 */
	public static final String GROUP_DETAIL = "gotoGroupDetail";
	private RelativeLayout group_my_nickname,group_name_layout,clear_all_history;
	private ToggleButton tb_save_to_contact,tb_save_to_message;
	private RelativeLayout group_qr_code,edit_group_im_layout;
	private ExpandGridView userGridview;
	private Button im_btn_exitGroup;
	private GridViewAdapter mGridViewAdapter;
	private TextView title_name, group_name_tv, im_group_cout_tv;
	private TextView group_my_nickname_tv;
	private Http http;
	/**
	 * After loading, holds the members plus the remove and add placeholder entries that reGetData
	 * appends, and is shared by reference with the adapter.
	 */
	private ArrayList<GroupMembers> list = new ArrayList<GroupMembers>();
	private int referenceWidth, referenceHeight;
	private LinearLayout group_layout;
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	private ImserviceHelp service = ImserviceHelp.getInstance();
	/**
	 * Switch states read from the group row, where 0 means off and any other value means on.
	 */
	private int isSaveContact = 1;
	private int isSaveMessage = 1;
	/**
	 * Reused id buffer: onPostExecute fills it for findGroupInfo, and deleteMembersFromGroup
	 * clears it before sending a single id.
	 */
	private List<Long> vecIds = new ArrayList<Long>();
	private UpdateGroupTask mUpdateGroupTask;
	private List<Contact> compareList = new ArrayList<Contact>();
	/**
	 * Group from the intent, replaced by the stored copy on each refeshWindows call; the field
	 * group is loaded separately by UpdateGroupTask.
	 */
	private Group mGroup;
	private int mGroupMax_number;
	/**
	 * The current user's own membership row; its is_owner is recomputed from the group's owner_id
	 * in doInBackground.
	 */
	private GroupMembers mGroupMembers;
	private Group group;
	/**
	 * Real member count as text, excluding placeholders; it stays empty until updatGroupCount
	 * runs, and the QR-code and add-member paths parse it as an integer.
	 */
	private String count = "";
	/**
	 * Set as soon as the clear-history row is tapped, before the dialog is answered, and returned
	 * to the caller by setBackData.
	 */
	private boolean isCleanHistory = false;
	/**
	 * Latest contact list from db_getContact; getFriends fills it, so getFriends must run before
	 * changeMemberName uses it.
	 */
	private List<Contact> contacts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupdetail_layout);
		// Order matters: mGroup must be read before the task, because doInBackground dereferences
		// it, and the views must exist before onPostExecute fills them.
		registerReceiver();
		getExterIntent();
		http = new Http(this);
		initView();
		mUpdateGroupTask = new UpdateGroupTask();
		mUpdateGroupTask.execute();
		getPreferences();
	}

	private void getExterIntent() {
		mGroup = (Group) getIntent().getSerializableExtra(GROUP_DETAIL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored group so that changes made in child screens are reflected in mGroup;
		// only the field is updated, not the views.
		refeshWindows();
	}

	private void refeshWindows() {
		if (mGroup != null) {
			Gson mGson = new Gson();
			String groupValue = service.db_updateGroup(mGroup.getGroup_id());
			// Gson returns null for null or empty JSON, in which case mGroup becomes null and
			// later refreshes do nothing.
			mGroup = mGson.fromJson(groupValue, Group.class);
		}
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.group_details);
		userGridview = (ExpandGridView) findViewById(R.id.user_gridview);
		im_btn_exitGroup = (Button) findViewById(R.id.im_btn_exitGroup);
		group_name_tv = (TextView) findViewById(R.id.group_name_tv);
		group_my_nickname = (RelativeLayout) findViewById(R.id.group_my_nickname);
		im_group_cout_tv = (TextView) findViewById(R.id.im_group_cout_tv);
		group_my_nickname_tv  = (TextView) findViewById(R.id.group_my_nickname_tv);
		
		group_qr_code = (RelativeLayout) findViewById(R.id.group_qr_code);
		group_name_layout = (RelativeLayout) findViewById(R.id.group_name_layout);
		clear_all_history = (RelativeLayout) findViewById(R.id.clear_all_history);
		edit_group_im_layout = (RelativeLayout) findViewById(R.id.edit_group_im_layout);
		
		tb_save_to_contact = (ToggleButton) findViewById(R.id.tb_save_to_contact);
		tb_save_to_message = (ToggleButton) findViewById(R.id.tb_save_to_message);
		
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		setClickListener();
	}

	private void setClickListener() {
		group_qr_code.setOnClickListener(this);
		group_name_layout.setOnClickListener(this);
		clear_all_history.setOnClickListener(this);
		im_btn_exitGroup.setOnClickListener(this);
		edit_group_im_layout.setOnClickListener(this);
		group_my_nickname.setOnClickListener(this);
		// While the grid is in delete mode, any ACTION_DOWN on it leaves delete mode and consumes
		// the event, so the first tap redraws the cells without triggering a cell action.
		userGridview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (mGridViewAdapter.isInDeleteMode) {
						mGridViewAdapter.isInDeleteMode = false;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mGridViewAdapter.notifyDataSetChanged();
							}
						});
						ret = true;
					}
					break;
				}
				return ret;
			}
		});
	}

	/**
	 * 显示详情信息
	 */
	private void showGroupDetailInfo() {
		// Refreshes mGroup first so that the name shown comes from the stored copy rather than the
		// intent.
		refeshWindows();
		if (mGroup != null) {
			group_name_tv.setText(mGroup.getGroup_nick_name());
		}
		updatGroupCount();
		Gson gson = new Gson();
		//检验是否设置了群聊设置
		String value2 = service.db_findGourp(mGroup.getGroup_id());
		Group group = gson.fromJson(value2, Group.class);
		// A value of 0 unchecks a switch and shows the closed background; any other value checks
		// it.
		isSaveContact = group.getIs_group_saved();
		if (isSaveContact == 0) {
			tb_save_to_contact.setChecked(false);
			tb_save_to_contact.setBackgroundResource(R.drawable.chat_switch_close);
		} else {
			tb_save_to_contact.setChecked(true);
			tb_save_to_contact.setBackgroundResource(R.drawable.chat_switch_open);
		}
		isSaveMessage = group.getIs_news_notify();
		if (isSaveMessage == 0) {
			tb_save_to_message.setChecked(false);
			tb_save_to_message.setBackgroundResource(R.drawable.chat_switch_close);
		} else {
			tb_save_to_message.setChecked(true);
			tb_save_to_message.setBackgroundResource(R.drawable.chat_switch_open);
		}
		// Listeners are attached only after the initial setChecked calls, so loading the state
		// does not fire onCheckedChanged and send a save request.
		tb_save_to_contact.setOnCheckedChangeListener(this);
		tb_save_to_message.setOnCheckedChangeListener(this);
	}
	private void updatGroupCount() {
		// Needs both the user's membership and the group, so it does nothing until UpdateGroupTask
		// has set mGroupMembers.
		if (mGroupMembers != null && mGroup != null ) {
			String mynickname = "";
			// The user's own label prefers member_name, then nick_name, and falls back to an empty
			// string.
			if (!TextUtils.isEmpty(mGroupMembers.getMember_name())) {
				mynickname = mGroupMembers.getMember_name();
			}else if(!TextUtils.isEmpty(mGroupMembers.getNick_name())){
				mynickname = mGroupMembers.getNick_name();
			}
			group_my_nickname_tv.setText(mynickname);
			//群主的列表多一个减人按钮，需多减去一项
			if (mGroupMembers.getIs_owner() != null && mGroupMembers.getIs_owner() == 1) {
				count = String.valueOf(list.size() - 2);
			}else{
				count = String.valueOf(list.size() - 1);
			}
			if (mGroup != null) {
				mGroupMax_number = mGroup.getMax_numbers();
			}else {
				mGroupMax_number = 40;
			}
			// The count and slash go inside a font tag with the maximum after them; for example, 5
			// and 40 display as 5/40.
			String count_color = "<font color='#007ff'>" + count + "/</font>"
					+ mGroupMax_number;
			im_group_cout_tv.setText(Html.fromHtml(count_color));
		}
	}

	private void getPreferences() {
		// Records the intrinsic size of the add-button drawable.
		Drawable referenceDrawable = getResources().getDrawable(
				R.drawable.smiley_add_selector);
		referenceWidth = referenceDrawable.getIntrinsicWidth();
		referenceHeight = referenceDrawable.getIntrinsicHeight();
	}

	@Override
	public void onBackPressClick(View view) {
		// The result is set before finish so that GroupChatActivity receives the name and
		// clear-history flag.
		setBackData();
		finish();
	}

	private void registerReceiver() {
		// Listens for group-exit and group-create-failure broadcasts; a second receiver watches
		// connectivity changes.
		IntentFilter filter = new IntentFilter(BroadcastUtil.ACTION_GROUP_EXIT);
		filter.addAction(BroadcastUtil.ACTION_GROUP_CREATE_FAIL);
		filter.addAction(BroadcastUtil.ACTION_GROUP_EXIT);
		registerReceiver(groupChatReceiver, filter);
		// 注册一个网络变化的的广播接收器
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, mFilter);

	}
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				// Once a network becomes available, any progress dialog still showing is
				// dismissed.
				if (info != null && info.isAvailable()){
					dismissProgress();
				} 
			} 
		}
	};
	
	BroadcastReceiver groupChatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BroadcastUtil.ACTION_GROUP_EXIT)) {
				// Closes the screen only when the broadcast's data is the current user's id, so
				// other members leaving the group do not close it.
				if (SYUserManager.getInstance().getUserId().equals(intent.getStringExtra("data"))) {
					IMIntentUtil.gotoMainActivity(GroupDetailsActivity.this);
					finish();
				}
			} else if (intent.getAction().equals(
					BroadcastUtil.ACTION_GROUP_CREATE_FAIL)) {
				String json = intent.getStringExtra("data");
				// The failure broadcast carries a JSON string that ImUtils.showImError turns into
				// an error message.
				ImUtils.showImError(json, GroupDetailsActivity.this);
			}
		}
	};

	/**
	 * 每次都从尾部增加人物
	 * @param mList
	 * @return
	 */
	private List<GroupMembers> reGetData(List<GroupMembers> mList) {
		// Modifies mList in place. Example: [A, B (owner and current user), C] becomes [A, B, C,
		// remove, add] and then [B, A, C, remove, add]. A non-owner gets only the add placeholder,
		// and if no entry is marked owner, a blank GroupMembers is inserted at index 0. Null or
		// empty lists are returned unchanged.
		if (mList != null && mList.size() > 0) {
			if (isOwer(mList)) {
				GroupMembers mGroupMembers = new GroupMembers();
				// Member id 0 marks the remove placeholder and id 1 the add placeholder; dealMode
				// renders cells by these ids.
				mGroupMembers.setMember_id(0l);
				mGroupMembers.setNick_name("");
				mGroupMembers.setIs_owner(0);
				mGroupMembers.setBy1("1");
				mList.add(mGroupMembers);
			}
			GroupMembers mGroupMembers = new GroupMembers();
			mGroupMembers.setMember_id(1l);
			mGroupMembers.setNick_name("");
			mGroupMembers.setIs_owner(0);
			mGroupMembers.setBy1("0");
			mList.add(mGroupMembers);
			
			GroupMembers owner = new GroupMembers();
			for (int i = 0; i < mList.size(); i++) {
				if(mList.get(i).getIs_owner() != null  && mList.get(i).getIs_owner() == 1){
					owner = mList.get(i);
					mList.remove(i);
					break;
				}
			}
			mList.add(0, owner);
			return mList;
		} else {
			return mList;
		}
	}
	
	//只是从头部返回群主
	private List<GroupMembers> newReGetData(List<GroupMembers> mList){
		// Used after members are added, when the placeholders are already present: it only moves
		// the owner entry to index 0, inserting a blank entry if there is no owner.
		if (mList != null && mList.size() > 0) {
			GroupMembers owner = new GroupMembers();
			for (int i = 0; i < mList.size(); i++) {
				if(mList.get(i).getIs_owner() != null  && mList.get(i).getIs_owner() == 1){
					owner = mList.get(i);
					mList.remove(i);
					break;
				}
			}
			mList.add(0, owner);
			return mList;
		} else {
			return mList;
		}
	}

	private boolean isOwer(List<GroupMembers> mList) {
		// True when any entry marked owner has the current user's id; the whole list is scanned.
		boolean flag = false;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getIs_owner() != null && mList.get(i).getIs_owner() == 1 && SYUserManager.getInstance().getUserId().equals(""+mList.get(i).getMember_id())) {
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		// 清除群聊记录
		case R.id.clear_all_history:
			// Both dialog buttons dismiss this progress indicator.
			showProgress();
			clearGroupMsg();
			isCleanHistory = true;
			break;
		//修改群昵称
		case R.id.group_name_layout:
			IMIntentUtil.gotoEditGroupNickName(this,mGroup,group_name_tv.getText().toString());
			break;
		//群二维码
		case R.id.group_qr_code:
			// Copies the displayed name and count into mGroup before handing it to the QR screen;
			// Integer.valueOf fails if count is still empty.
			mGroup.setGroup_nick_name(group_name_tv.getText().toString());
			mGroup.setMemberCount(Integer.valueOf(count));
			IMIntentUtil.gotoGroupQRCode(this,mGroup);
			break;
		//修改我的群昵称
		case R.id.group_my_nickname:
			IMIntentUtil.gotoMyGroupNickName(this, mGroup, group_my_nickname_tv.getText().toString());
			break;
		case R.id.edit_group_im_layout:
			Intent data = new Intent(this,GroupChatActivity.class);
			data.putExtra("editGroup", "editGroup");
			// Returns result code 3 with an editGroup extra so the chat screen can react after
			// this screen finishes.
			setResult(3, data);
			finish();
			break;
		case R.id.im_btn_exitGroup:
			// The network check runs before the confirmation dialog, so an offline user sees no
			// dialog.
			if (!Http.isNetworkAvailable()) {
				SouYueToast.makeText(this.getApplicationContext(),getString(R.string.user_login_networkerror), Toast.LENGTH_SHORT).show();
				return;
			}
			exitGroup();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 跳转到添加群成员后更新list
			case REQUEST_CODE_ADD_USER:
				if (data != null) {
					ArrayList<GroupMembers> templist = (ArrayList<GroupMembers>) data
							.getSerializableExtra("groupMembers");
					// Inserts the returned members before the last two entries, where an owner's
					// list keeps its remove and add placeholders, and then rebuilds the adapter on
					// the reordered list.
					list.addAll(list.size() - 2, templist);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mGridViewAdapter = new GridViewAdapter(
									GroupDetailsActivity.this,
									newReGetData(list), false);
							userGridview.setAdapter(mGridViewAdapter);
						}
					});
				}
				updatGroupCount();
				refeshWindows();
				break;
			case 1:
				// The result for request code 1 carries the new group name, which is skipped when
				// the inherited isShowError flag is set.
				if (data != null && !isShowError) {
					String group_name = data.getStringExtra("EditGroupChatNickName");
					group_name_tv.setText(group_name);
				}
				break;
			case REQUEST_CODE_EXIT_GROIP:
				if (data != null && !isShowError) {
					String group_name = data.getStringExtra("EditGroupChatNickName");
					group_my_nickname_tv.setText(group_name);
				}
				break;
			}
		}
	}

	private void clearGroupMsg() {
		ImDialog.Builder build = new ImDialog.Builder(this);
		build.setMessage("确认清空聊天记录？");
		build.setPositiveButton(R.string.im_dialog_ok, new ImDialog.Builder.ImDialogInterface() {
					@Override
					public void onClick(DialogInterface dialog, View v) {
						// On confirmation, the group's recent messages are deleted and its recent
						// time is reset to 0.
						service.db_delGroupMessageRecent(mGroup.getGroup_id());
						dismissProgress();
						clearRencentTime();
					}
				});
		build.setNegativeButton(R.string.im_dialog_cancel, new ImDialog.Builder.ImDialogInterface() {
					@Override
					public void onClick(DialogInterface dialog, View v) {
						dismissProgress();
					}
				});
		build.create().show();
	}

	private void clearRencentTime() {
		// Uses the group loaded by UpdateGroupTask, not mGroup, and parses the user id as a Long.
		ImserviceHelp.getInstance().db_updateRecentTime(group.getGroup_id(),Long.valueOf(SYUserManager.getInstance().getUserId()), 0L);
	}

	// 退出群
	private void exitGroup() {
		ImDialog.Builder build = new ImDialog.Builder(this);
		String exitStr ="";
		// For an owner, three entries means the owner plus two placeholders, meaning no other
		// members, so the dissolve-group text is shown.
		if (list != null  && list.size() == 3) {
			exitStr = "退出并解散该群？";
		}else{
			exitStr = "退群后，将不再接收此群聊信息";
		}
        build.setMessage(exitStr);
		build.setPositiveButton(R.string.im_dialog_ok,	new ImDialog.Builder.ImDialogInterface() {
					@Override
					public void onClick(DialogInterface dialog, View v) {
						if (mGroupMembers != null) {
							showProgress("正在退群...");
							// An owner's request also names the member id at index 1, which is the
							// entry right after the owner at the front (or the remove placeholder,
							// id 0, when the owner is alone); non-owners send an empty string.
							if (mGroupMembers.getIs_owner() == 1) {
								service.retreatGroupMembersOp(REQUEST_CODE_EXIT_GROIP,
										Long.toString(mGroupMembers.getGroup_id()),
										Long.toString(list.get(1).getMember_id()));
							} else {
								service.retreatGroupMembersOp(REQUEST_CODE_EXIT_GROIP,
										Long.toString(mGroupMembers.getGroup_id()), "");
							}
						}
					}
				});
		build.setNegativeButton(R.string.im_dialog_cancel,new ImDialog.Builder.ImDialogInterface() {
					@Override
					public void onClick(DialogInterface dialog, View v) {
						dismissProgress();
					}
				});
		build.create().show();
	}

	/**
	 * Renders the shared member list; isInDeleteMode is switched on by the remove cell and off by
	 * the grid's touch listener.
	 */
	private class GridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Context context = null;
		private List<GroupMembers> list;
		public boolean isInDeleteMode;
		private ImageLoader imgloader;
		private DisplayImageOptions options;
		/**
		 * optHeadImg is the option set used for member avatars in dealMode.
		 */
		private DisplayImageOptions optHeadImg;

		public GridViewAdapter(Context context, List<GroupMembers> list,
				boolean delete) {
			this.list = list;
			this.isInDeleteMode = delete;
			this.context = context;
			// 初始化更新图片的异步工具类
			imgloader = ImageLoader.getInstance();
			// 初始化更新图片的配置文件
			options = new DisplayImageOptions.Builder()
					.cacheOnDisc(true)
					.cacheInMemory(true)
					.showStubImage(R.drawable.chat_default_head)
					.displayer(new RoundedBitmapDisplayer(10))
					.displayer(new SimpleBitmapDisplayer()).build();
			 optHeadImg = new DisplayImageOptions.Builder().cacheOnDisc(true)
					.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(10))
					.showStubImage(R.drawable.default_head).build();
			inflater = LayoutInflater.from(context);
		}

		public void setFlag(boolean flag) {
			isInDeleteMode = flag;
		}

		public boolean getFlag() {
			return isInDeleteMode;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a member; callers read members through the
			// list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// Uses the view-holder pattern, so dealMode must reset the image, text, visibility and
			// listener on every call, because recycled views keep their previous state.
			final GroupMembers entity = list.get(position);
			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.im_group_detail_item_layout, null);
				holder = new Holder();
				holder.head_photo_imageview = (ImageView) convertView.findViewById(R.id.head_photo_imageview);
				holder.username_tv = (TextView) convertView.findViewById(R.id.username_tv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			dealMode(holder, convertView, entity, position);
			return convertView;
		}

		/**
		 * 处理删除状态与非删除状态
		 * 
		 * @param mHolder
		 * @param convertView
		 * @param entity
		 * @param position
		 */
		@TargetApi(16)
		private void dealMode(final Holder mHolder, final View convertView,
				final GroupMembers entity, final int position) {
			// Cells are chosen by member id: 0 is the remove placeholder, 1 is the add
			// placeholder, and any other id is a real member.
			if (entity.getMember_id() == 0) { // “减人”按钮
				// Clears any avatar left from a recycled view before setting the minus background.
				mHolder.head_photo_imageview.setImageDrawable(null);
				mHolder.head_photo_imageview.setBackgroundResource(R.drawable.smiley_minus_selector);
				mHolder.username_tv.setText("");
				// reGetData creates this placeholder with is_owner 0, so this branch runs for it;
				// it is hidden in delete mode and shown otherwise.
				if (entity.getIs_owner() != null && entity.getIs_owner()!= 1) {
					convertView.setVisibility(View.INVISIBLE);
					if (isInDeleteMode) {
						// 删除模式下隐藏减人按钮
						convertView.setVisibility(View.INVISIBLE);
					} else {
						convertView.setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE); 
					}
					mHolder.head_photo_imageview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping the remove cell enters delete mode, and the redraw shows the
							// delete badges on member cells.
							setFlag(true);
							notifyDataSetChanged();
						}
					});
				}
			} else if (entity.getMember_id() == 1) { // “加人”按钮
				mHolder.head_photo_imageview.setImageDrawable(null);
				mHolder.head_photo_imageview.setBackgroundResource(R.drawable.smiley_add_selector);
				mHolder.username_tv.setText("");
				// The add cell is hidden only when the current user's id is the string "1";
				// otherwise it is hidden only in delete mode.
				if (SYUserManager.getInstance().getUserId().equals(""+entity.getMember_id())) {
					convertView.setVisibility(View.INVISIBLE);
				} else {
					if (isInDeleteMode) {
						// 删除模式下隐藏加人按钮
						convertView.setVisibility(View.INVISIBLE);
					} else {
						// 正常模式下显示添加按钮
						convertView.setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE); 
					}
					mHolder.head_photo_imageview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Rebuilds compareList with the contacts already in the group, so that
							// AddGroupMemberActivity receives them along with the group, the
							// user's membership, and the current and maximum counts.
							getFriends(list);
							Intent intent = new Intent(GroupDetailsActivity.this,
									AddGroupMemberActivity.class);
							intent.putExtra("contact",(Serializable) compareList);
							intent.putExtra("group", mGroup);
							intent.putExtra("member", mGroupMembers);
							intent.putExtra("count",Integer.parseInt(count));
							intent.putExtra("maxCount",mGroupMax_number);
							startActivityForResult(intent, REQUEST_CODE_ADD_USER);
						}
					});
				}
			} else {
				// Shows member_name, which changeMemberName may have replaced with a contact
				// remark, falling back to nick_name.
				mHolder.username_tv.setText(!TextUtils.isEmpty(list.get(position).getMember_name()) ? list.get(position).getMember_name():list.get(position).getNick_name());
				imgloader.displayImage(list.get(position).getMember_avatar(),
						mHolder.head_photo_imageview, optHeadImg);
                // For the current user's own cell, the stored avatar is overridden by the profile
                // image from SYUserManager.
                if(SYUserManager.getInstance().getUserId().equals(""+list.get(position).getMember_id())){
                	imgloader.displayImage(SYUserManager.getInstance().getUser().image(),
    						mHolder.head_photo_imageview, optHeadImg);
                }
				if (isInDeleteMode) {
					// 如果是删除模式下，显示删除按钮
					convertView.findViewById(R.id.badge_delete).setVisibility(View.VISIBLE);
				} else {
					// 正常模式下隐藏删除按钮
					convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
				}
				// The owner's own cell never shows a delete badge, even in delete mode.
				if (entity != null && entity.getIs_owner() == 1 &&  SYUserManager.getInstance().getUserId().equals(Long.toString(entity.getMember_id()))) {
					convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);    //群主不能删除自己
				}
				mHolder.head_photo_imageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In delete mode a tap removes the member, except that tapping one's own
						// cell shows a refusal dialog; outside delete mode a tap requests member
						// details with op 9 and opens the friend-info screen.
						if (isInDeleteMode) {
							// 如果是删除自己，return
							if (SYUserManager.getInstance().getUserId().equals(""+list.get(position).getMember_id())) {
								 ImDialog.Builder build = new ImDialog.Builder(GroupDetailsActivity.this);
									build.setMessage("不允许移除自己");
									build.setPositiveButton(R.string.im_dialog_ok,
											new ImDialog.Builder.ImDialogInterface() {
												@Override
												public void onClick(DialogInterface dialog, View v) {
												}
											}).create().show();
								return;
							}
							//网络不可用
							if (!Http.isNetworkAvailable()) {
								SouYueToast.makeText(GroupDetailsActivity.this.getApplicationContext(),
												getString(R.string.user_login_networkerror),Toast.LENGTH_SHORT).show();
								return;
							} else {
								showProgress("正在删除...");
								deleteMembersFromGroup(entity);
							}
						} else {
							//网络不可用
							if (!Http.isNetworkAvailable()) {
								SouYueToast.makeText(
										GroupDetailsActivity.this.getApplicationContext(),
										getString(R.string.user_login_networkerror),Toast.LENGTH_SHORT).show();
								return;
							}else{
								ImserviceHelp.getInstance().getMemberDetail(9,entity.getGroup_id(), entity.getMember_id());
								IMIntentUtil.gotoIMFriendInfo(GroupDetailsActivity.this, entity.getMember_id(),entity.getGroup_id());
							}
						}
					}
				});
			}
		}

		public class Holder {
			ImageView head_photo_imageview;
			TextView username_tv;
		}

	}

	/**
	 * Acts only in delete mode. Removing the entry from the shared list also removes it from the
	 * adapter, and the single id is sent with op 3. Delete mode stays on, so several members can
	 * be removed in a row.
	 */
	private void deleteMembersFromGroup(GroupMembers entity) {
		// Cleared first because vecIds still holds the ids collected in onPostExecute.
		vecIds.clear();
		if (mGridViewAdapter.getFlag()) {
			list.remove(entity);
			vecIds.add(entity.getMember_id());
			service.addOrDeleteGroupMembersOp(3,
							Long.toString(mGroup.getGroup_id()), vecIds);
			mGridViewAdapter.setFlag(true);
			updatGroupCount();
			getFriends(list);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mGridViewAdapter.notifyDataSetChanged();
				}
			});
		}
		refeshWindows();
	}

	private void getFriends(List<GroupMembers> mlist) {
		// Matches every contact against every entry by chat id, including the placeholder ids 0
		// and 1; the contact list is also kept in the field contacts.
		compareList.clear();
		contacts = ImserviceHelp.getInstance().db_getContact();
		for (int i = 0; i < mlist.size(); i++) {
			for (int j = 0; j < contacts.size(); j++) {
				if (contacts.get(j).getChat_id() == mlist.get(i).getMember_id()) {
					compareList.add(contacts.get(j));
				}
			}
		}
	}

	  /**
	   * Marks only the member whose id equals the group's owner_id as owner. For members who are
	   * contacts, member_name is overwritten with the first non-empty value of comment_name,
	   * member_name and nick_name; for example, a remark "Li" wins over member name "Lee".
	   * Non-contacts keep their names.
	   */
	  private ArrayList<GroupMembers> changeMemberName(ArrayList<GroupMembers> members,List<Contact> contacts,Group group){
		     long owerId  = group.getOwner_id();
		  	for (int i = 0; i < members.size(); i++) {
						if (members.get(i).getMember_id() == owerId) {
							members.get(i).setIs_owner(1);
						}else{
							members.get(i).setIs_owner(0);
						}
						for (int j = 0; j < contacts.size(); j++) {
						            if (contacts.get(j).getChat_id() == members.get(i).getMember_id()) {
						            	String comment_name = contacts.get(j).getComment_name();
						            	String member_name = members.get(i).getMember_name();
						            	String nick_name = members.get(i).getNick_name();
						            	String showNmae = "";
						            	if (!TextUtils.isEmpty(comment_name)) {
						            		showNmae = comment_name;
										}else if(!TextUtils.isEmpty(member_name)){
							            	showNmae =  member_name;
										}else{
											showNmae = nick_name;
										}
									members.get(i).setMember_name(showNmae);
								}
							}
		        }
		       return members;
	    }
	private class UpdateGroupTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reads the member list, the user's own membership and the group row in turn; each is
			// stored as JSON and parsed with Gson.
			String value = service.db_findMemberListByGroupid(mGroup.getGroup_id());
			list = new Gson().fromJson(value, new TypeToken<List<GroupMembers>>() {}.getType());
			
			String value1 = service.db_findMemberListByGroupidandUid(mGroup.getGroup_id() ,Long.valueOf(SYUserManager.getInstance().getUserId()));
			mGroupMembers = new Gson().fromJson(value1,GroupMembers.class);
			
			String group_value = service.db_findGourp(mGroup.getGroup_id());
			group = new Gson().fromJson(group_value, Group.class);
			// Ownership comes from the group's owner_id rather than the stored flag.
			if (group.getOwner_id() == mGroupMembers.getMember_id()) {
				mGroupMembers.setIs_owner(1);
			}else{
				mGroupMembers.setIs_owner(0);
			}
			// Must precede changeMemberName, which reads the contacts field that getFriends fills.
			getFriends(list);
			list = changeMemberName(list, contacts, group);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// reGetData adds the placeholders before the adapter is built, so the count computed
			// by showGroupDetailInfo can subtract them.
			mGridViewAdapter = new GridViewAdapter(GroupDetailsActivity.this,reGetData(list), false);
			userGridview.setAdapter(mGridViewAdapter);
			showGroupDetailInfo();
			dismissProgress();
			//获取更新成员名称
			for (GroupMembers groupMembers : list) {
						vecIds.add(groupMembers.getMember_id());
					  }
			service.findGroupInfo(12,mGroup.getGroup_id(), vecIds);
		}

	}

	/** 点击返回健触发 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the result before onBackPressed; other keys return false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setBackData();
			onBackPressed();
			return true;
		}
		return false;
	}
	
   private void setBackData(){
	   Intent data = new Intent(GroupDetailsActivity.this,
				GroupChatActivity.class);
		// The caller reads group_name and isCleanHistory from this RESULT_OK intent.
		data.putExtra("group_name",   group_name_tv.getText().toString() != null  ? group_name_tv.getText().toString() : "");
        data.putExtra("isCleanHistory", isCleanHistory);
		setResult(RESULT_OK, data);
   }

	@Override
	protected void onDestroy() {
		// Unregisters both receivers registered in onCreate.
		if (groupChatReceiver != null) {
			unregisterReceiver(groupChatReceiver);
		}
		if(networkReceiver != null){
			unregisterReceiver(networkReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each switch saves both settings together: the other flag is read from the stored group
		// row and sent unchanged. The background changes only when saveGroupConfigOp returns true;
		// the third argument is the contact flag and the fourth the notify flag.
		switch (buttonView.getId()) {
		case R.id.tb_save_to_message: 
			if (!Http.isNetworkAvailable()) {
				SouYueToast.makeText(this.getApplicationContext(),getString(R.string.user_login_networkerror), Toast.LENGTH_SHORT).show();
				return;
			}else{
				 showProgress();
				 boolean isSetContact = false;
				 String value = service.db_findGourp(mGroup.getGroup_id());
				 Group mgroup = new Gson().fromJson(value, Group.class);
				 int type = mgroup.getIs_group_saved();
				// A stored value of 1 means the group is saved to contacts; any other value is
				// sent as false.
				if (type == 1) { //保存在通讯录中
					isSetContact = true;
				}else{
					isSetContact = false;
				}
				if (isChecked) {
				if (service.saveGroupConfigOp(5,Long.toString(mGroup.getGroup_id()), isSetContact, true)) {
						tb_save_to_message.setBackgroundResource(R.drawable.chat_switch_open);
					}
				} else {
					if (service.saveGroupConfigOp(5,Long.toString(mGroup.getGroup_id()), isSetContact, false)) {
						tb_save_to_message.setBackgroundResource(R.drawable.chat_switch_close);
					}
				}
			}
			break;
			//同步通讯录
		case R.id.tb_save_to_contact:
			if (!Http.isNetworkAvailable()) {
				SouYueToast.makeText(this.getApplicationContext(),getString(R.string.user_login_networkerror), Toast.LENGTH_SHORT).show();
				return;
			}else{
				showProgress();
				boolean isSetMessaeg = false;
				 String value = service.db_findGourp(mGroup.getGroup_id());
				 Group mgroup = new Gson().fromJson(value, Group.class);
				 int type = mgroup.getIs_news_notify();
				 // A stored value of 1 means notifications are on; any other value is sent as
				 // false.
				 if (type == 1) { //开启了消息提醒
						isSetMessaeg = true;
				}else{
						isSetMessaeg = false;
				}

				if (isChecked) {
					if (service.saveGroupConfigOp(5,
							Long.toString(mGroup.getGroup_id()), true,
							isSetMessaeg)) {
						tb_save_to_contact
								.setBackgroundResource(R.drawable.chat_switch_open);
					}
				} else {
					if (service.saveGroupConfigOp(5,
							Long.toString(mGroup.getGroup_id()), false,
							isSetMessaeg)) {
						tb_save_to_contact
								.setBackgroundResource(R.drawable.chat_switch_close);
					}
				}
			}
			break;

		default:
			break;
		}
	}

}
