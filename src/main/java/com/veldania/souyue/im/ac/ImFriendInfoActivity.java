/*
 * Shows a person's profile (avatar, comment name, nickname) and the first of their recent
 * self-created items, with one action button whose behaviour depends on a status string. onCreate
 * finds a Contact in one of four ways: a Contact from the intent, a NewFriend copied into a
 * Contact, a local-database lookup by the "uid" extra, or a network request whose answer arrives
 * through infoReceiver. Once it has one, it calls initView and then loadData. initView must run
 * first, because friendCreateListSuccess writes into the views that initView looks up. The
 * button's tag (ADD, PASS, CHAT) sends clicks to a friend-request dialog, a status update
 * broadcast as IM_ALLOW_ADD_ME_ACTION, or the chat screen.
 */
package com.veldania.souyue.im.ac;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuita.sdk.BroadcastUtil;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.MemberInfo;
import com.tuita.sdk.im.db.module.NewFriend;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.SelfCreateDetailActivity;
import com.veldania.souyue.im.dialog.ImAlertMenu;
import com.veldania.souyue.im.dialog.ImDialog;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.im.util.IMApi;
import com.veldania.souyue.module.SelfCreate;
import com.veldania.souyue.module.SelfCreateItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.ThreadPoolUtil;

import java.io.Serializable;

/**
 * 好友信息界面
 */
public class ImFriendInfoActivity extends IMBaseActivity implements
		View.OnClickListener, ImAlertMenu.OnAlertClick {

	/**
	 * KEY_CONTACT may carry either a Contact or a NewFriend. It is also the key under which the
	 * Contact is passed on to SelfCreateDetailActivity.
	 */
	public static final String KEY_FROM_CHAT = "is_from_chat";
	public static final String KEY_CONTACT = "contact";
	public static final String GROUPCARD = "group_card";

	/**
	 * Action and extras of the broadcast that updateFriendsBtnStatus sends when im_userOp returns
	 * true. The data extra holds the Contact; the status extra holds the operation code, 1 or 2.
	 */
	public static final String IM_ALLOW_ADD_ME_ACTION = "IM_ALLOW_ADD_ME_ACTION";
	public static final String IM_ALLOW_ADD_ME_DATA = "IM_ALLOW_ADD_ME_DATA";
	public static final String IM_ALLOW_ADD_ME_STATUS = "IM_ALLOW_ADD_ME_STATUS";

	public static final int STATUE = 1;

	private TextView itemTitle, content;
	private TextView name;
	private TextView nickname;
	private TextView tvbtn;
	private ImageView image, head;
	private Button btn;
	private TextView title;
	private AQuery imageQuery;
	private View item, progress, valueNull, yuan;
	/**
	 * Set only in the uid branch of onCreate; 0 means the extra was absent, and then nothing is
	 * initialised or loaded.
	 */
	private long memberid;

	/**
	 * ADD 显示加好友 PASS 等待验证 CHAT 显示聊天
	 */
	private String status;
	/** 显示加 好友 */
	private static final String ST_ADD = "ADD";
	/** 显示聊天 */
	private static final String ST_CHAT = "CHAT";
	/** 等待验证 */
	private static final String ST_PASS = "PASS";
	/**
	 * Created in onCreate before any call to loadData, which depends on it.
	 */
	private Http http;

	/** 是否非好友 */
	private boolean notfriend;
	/** 用户实体 */
	private Contact contactItem;
	/** 用户实体 */
	private NewFriend friendItem;
	/** 最多显示最近三条数据 */
	private static final int TOP_THREE = 3;

	/**
	 * 判断是否从chat过来的 true 是 false 否
	 */
	private boolean is_from_chat = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_friend_info);
		// Registered before the uid branch may call getUserOp, so the reply broadcast can reach
		// infoReceiver; it is unregistered in onDestroy.
		register();
		Intent i = getIntent();
		if (i != null) {
			is_from_chat = getIntent().getBooleanExtra(KEY_FROM_CHAT, false);
		}
		http = new Http(this);
		imageQuery = new AQuery(this);
		// initContact returns true only when the intent held neither a Contact nor a NewFriend. In
		// the false branch a contact exists and getStatus derives the button state from the
		// database.
		if (!initContact()) {
			status = getStatus();
			initView();
			loadData();
		} else {
			// On a database hit the person is a known contact, so the status is CHAT. On a miss,
			// view setup is deferred until infoReceiver gets the ACTION_MEMBER_INFO broadcast.
			memberid = getIntent().getLongExtra("uid", 0);
			if (memberid != 0) {
				Contact c = ImserviceHelp.getInstance().db_getContactById(
						memberid);
				if (c != null) {
					contactItem = c;
					if (contactItem.getComment_name() != null) {
						contactItem.setComment_name(contactItem
								.getComment_name());
						contactItem.setNick_name(contactItem.getNick_name());
					} else {
						contactItem.setComment_name(contactItem
								.getComment_name());
						contactItem.setNick_name(contactItem.getNick_name());
					}
					status = ST_CHAT;
					initView();
					loadData();
				} else {
					// 通过网络加载获取信息
					ImserviceHelp.getInstance().getUserOp(10,
							memberid);
				}
			}
		}

		// The progress indicator is shown whenever the network is available, whichever branch ran
		// above; friendCreateListSuccess dismisses it.
		if (!Http.isNetworkAvailable()) {
			SouYueToast.makeText(getApplicationContext(),
					getString(R.string.user_login_networkerror),
					0).show();
		} else {
			showProgress();
		}
	}

	private void register() {
		IntentFilter filter = new IntentFilter(BroadcastUtil.ACTION_MEMBER_INFO);
		registerReceiver(infoReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(infoReceiver);
	}

	/**
	 * Every ACTION_MEMBER_INFO broadcast carrying a data extra rebuilds contactItem from the
	 * MemberInfo JSON, filling only avatar, chat id and nickname. It forces the ADD state and then
	 * repeats initView and loadData.
	 */
	private BroadcastReceiver infoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String json = intent.getStringExtra("data");
			if (json != null) {
				MemberInfo memberInfo = new Gson().fromJson(json,
						new TypeToken<MemberInfo>() {
						}.getType());
				contactItem = new Contact();
				contactItem.setAvatar(memberInfo.getAvatar());
				contactItem.setChat_id(memberInfo.getUid());
				contactItem.setNick_name(memberInfo.getNick());
				status = ST_ADD;
				initView();
				loadData();
			}
		}
	};

	/** 加载用户相关的圆圈数据 */
	private void loadData() {
		// Requests up to TOP_THREE (3) items for contactItem's chat id, so contactItem must
		// already be set.
		http.friendCreateList(
				SYUserManager.getInstance().getToken(),
				String.valueOf(0),
				"",
				contactItem.getChat_id(),
				TOP_THREE,
				1);
	}

	/**
	 * Only the first returned item is displayed. A null or empty result shows valueNull, and in
	 * that case the progress view is not hidden.
	 */
	public void friendCreateListSuccess(SelfCreate sc) {
		dismissProgress();
		if (sc != null && sc.items().size() > 0) {
			progress.setVisibility(View.GONE);
			setViewData(sc.items().get(0));
		} else {
			// 数据为空，显示提示
			valueNull.setVisibility(View.VISIBLE);
		}
	}

	/** 设置 界面数据，有数据且有图片 */
	private void setViewData(final SelfCreateItem sci) {
		// With a title, the type prefix goes before the title in itemTitle and content shows the
		// body. Without one, the prefix goes before the body, and itemTitle becomes INVISIBLE so
		// it still keeps its layout space.
		if (StringUtils.isNotEmpty(sci.title())) {
			itemTitle.setVisibility(View.VISIBLE);
			itemTitle.setText(String.format(
					getString(R.string.im_friend_yuan_contents),
					getCreateItemType(sci.column_type())) + sci.title());
			content.setText(sci.content());
		} else {
			content.setText(String.format(
					getString(R.string.im_friend_yuan_contents),
					getCreateItemType(sci.column_type())) + sci.content());
			itemTitle.setVisibility(View.INVISIBLE);
		}
		if (StringUtils.isNotEmpty(sci.conpic())
				&& sci.conpic().startsWith("http://")) {
			image.setVisibility(View.VISIBLE);
			String url = sci.conpic();
			String[] rss = sci.conpic().split("!andr");
			if (rss.length > 0) {
				url = rss[0];
			}
			imageQuery.id(image).image(url, true, true);
		} else {
			image.setVisibility(View.INVISIBLE);
		}

		setClick(sci);
	}

	/**
	 * Maps column_type to a label: 4 picks create_org_blog, 12 picks create_org_forun, and any
	 * other value, including 0, picks create_org_weibo.
	 */
	private String getCreateItemType(final long column_type) {
		String typeString = "";
		if (column_type == 4) {
			typeString = getString(R.string.create_org_blog);
		} else if (column_type == 12) {
			typeString = getString(R.string.create_org_forun);
		} else {
			typeString = getString(R.string.create_org_weibo);
		}
		return typeString;
	}

	private void setClick(final SelfCreateItem sci) {
		if (item != null) {
			// The listener is replaced on each setViewData call, so it always opens the detail
			// screen for the item currently shown, together with the contact.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putSerializable("selfCreateItem", sci);
					b.putSerializable(KEY_CONTACT, contactItem);
					intent.setClass(ImFriendInfoActivity.this,
							SelfCreateDetailActivity.class);
					intent.putExtras(b);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * A Contact in the intent is used as is. A NewFriend is copied into a new Contact with
	 * local_order and phone blanked and its status kept, because getStatus later reads that
	 * status.
	 */
	private boolean initContact() {
		Intent intent = getIntent();
		if (intent != null) {
			Serializable obj = intent.getSerializableExtra(KEY_CONTACT);
			if (obj instanceof Contact) {
				contactItem = (Contact) obj;
			} else if (obj instanceof NewFriend) {
				friendItem = (NewFriend) obj;
			}
			if (friendItem != null && contactItem == null) {
				contactItem = new Contact();
				contactItem.setAvatar(friendItem.getAvatar());
				contactItem.setChat_id(friendItem.getChat_id());
				contactItem.setMyid(friendItem.getMyid());
				contactItem.setChat_type(friendItem.getChat_type());
				contactItem.setComment_name(friendItem.getComment_name());
				contactItem.setNick_name(friendItem.getNick_name());
				contactItem.setLocal_order("");
				contactItem.setPhone("");
				contactItem.setStatus(friendItem.getStatus());
			}
		}

		return friendItem == null && contactItem == null;
	}

	/**
	 * Requires contactItem and status to be non-null; status is dereferenced directly below.
	 */
	private void initView() {
		progress = findViewById(R.id.im_friend_progress);
		valueNull = findViewById(R.id.im_friend_null);
		item = findViewById(R.id.im_friend_yuan_item);
		itemTitle = (TextView) findViewById(R.id.im_friend_item_title);
		content = (TextView) findViewById(R.id.im_friend_item_content);
		image = (ImageView) findViewById(R.id.im_friend_item_image);
		title = (TextView) findView(R.id.activity_bar_title);
		title.setText(getString(R.string.im_friend_info_title));
		name = (TextView) findViewById(R.id.im_friend_item_name);
		nickname = (TextView) findViewById(R.id.im_friend_item_nickname);
		head = (ImageView) findViewById(R.id.im_friend_item_head);
		head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(ImFriendInfoActivity.this, HeadImgActivity.class);
				i.putExtra("HeadImgActivity", contactItem.getAvatar());
				startActivity(i);
			}
		});
		// The avatar loads through AQuery with memory and file caching enabled; tapping it opens
		// HeadImgActivity with the same avatar value.
		imageQuery.id(head).image(contactItem.getAvatar(), true, true);
		yuan = findViewById(R.id.layout_self_create);
		// Only a CHAT-state contact gets a click listener on the self-create section; every other
		// state hides its image instead.
		if (status.equals(ST_CHAT)) {
			yuan.setOnClickListener(this);
		} else {
			findViewById(R.id.im_friend_yuan_img).setVisibility(View.GONE);
		}
		btn = (Button) findViewById(R.id.im_friend_item_btn);
		tvbtn = (TextView) findView(R.id.text_btn);
		tvbtn.setVisibility(View.GONE);
		btn.setOnClickListener(this);
		reset();
	}

	/**
	 * With a comment name, name shows that name and nickname shows a prefixed nickname. Without
	 * one, name shows the nickname and the nickname view is left untouched.
	 */
	private void updateName() {
		if (getNoteName() != null) {
			name.setText(getName());
			nickname.setText("昵称：" + getNickName());
		} else {
			name.setText(getNickName());
		}
	}

	/**
	 * The tag set here is the value setBtn reads when the button is pressed.
	 */
	private void reset() {
		updateName();
		if (ST_CHAT.equals(status)) {
			tvbtn.setVisibility(View.GONE);
			btn.setTag(ST_CHAT);
			btn.setText(getString(R.string.im_friend_info_lt));
		} else if (ST_ADD.equals(status)) {
			btn.setText(getString(R.string.im_friend_info_add));
			tvbtn.setVisibility(View.GONE);
			btn.setTag(ST_ADD);
		} else if (ST_PASS.equals(status)) {
			btn.setText(getString(R.string.im_friend_info_pass));
			tvbtn.setVisibility(View.GONE);
			btn.setTag(ST_PASS);
		}
	}

	/**
	 * A database hit replaces contactItem with the stored copy and returns CHAT. Otherwise a
	 * stored status of 0 or 1 gives ADD, 2 gives PASS, and any other value gives ADD; for example,
	 * a NewFriend with status 2 that is not in the database shows PASS.
	 */
	private String getStatus() {
		if (contactItem != null) {
			// 判断数据库中是否存在
			Contact c = ImserviceHelp.getInstance().db_getContactById(
					contactItem.getChat_id());
			if (c != null) {
				contactItem = c;
				if (contactItem.getComment_name() != null) {
					contactItem.setComment_name(contactItem.getComment_name());
					contactItem.setNick_name(contactItem.getNick_name());
				} else {
					contactItem.setComment_name(contactItem.getComment_name());
					contactItem.setNick_name(contactItem.getNick_name());
				}
				return ST_CHAT;
			}

			if (contactItem.getStatus() == 1 || contactItem.getStatus() == 0) {
				return ST_ADD;
			} else if (contactItem.getStatus() == 2) {
				return ST_PASS;
			}
		}
		return ST_ADD;
	}

	@Override
	public void onClick(View v) {
		// Used only by the comment-name case below.
		Intent inetnt = new Intent();
		switch (v.getId()) {
		case R.id.im_friend_item_btn:
			setBtn((String) v.getTag());
			break;
		// dialog
		case R.id.im_alert_ids_send:
			Intent intent = new Intent(this, ContactsListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("start_type", false);
			bundle.putSerializable("contact", contactItem);
			bundle.putBoolean("fromfriendactivity", true);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.im_alert_ids_del:
			delFriend();
			break;
		case R.id.text_btn:
			new ImAlertMenu(this, this).show();
			break;
		case R.id.im_alert_ids_bz:
			inetnt.setClass(this, ImModifyNoteName.class);
			inetnt.putExtra("ImModifyNoteName", getCommentName());
			inetnt.putExtra("user_id", contactItem.getChat_id());
			// The edited name comes back through onActivityResult under CODE_ALTER_COMMENT_NAME.
			startActivityForResult(inetnt, CODE_ALTER_COMMENT_NAME);
			break;
		default:
			break;
		}
	}

	/**
	 * A null tag does nothing. PASS reveals the text button, switches the tag to CHAT and reports
	 * operation 2, so the next press opens the chat.
	 */
	private void setBtn(String tag) {
		if (tag != null) {
			Intent intent = new Intent();
			if (ST_ADD.equals(tag)) {
				addFriend();
			} else if (ST_CHAT.equals(tag)) {

				// When this screen was opened from a chat, finishing alone returns to that chat
				// screen instead of stacking a new one.
				if (!is_from_chat) {
					intent.setClass(ImFriendInfoActivity.this,
							IMChatActivity.class);
					intent.putExtra("KEY_CONTACT", contactItem);
					startActivity(intent);
				}
				finish();
			} else if (ST_PASS.equals(tag)) {
				tvbtn.setVisibility(View.VISIBLE);
				tvbtn.setText("更多");
				tvbtn.setOnClickListener(this);
				btn.setTag(ST_CHAT);
				btn.setText(getString(R.string.im_friend_info_lt));
				updateFriendsBtnStatus(2, contactItem, null);
			}
		}
	}

	/**
	 * The parameters shadow the status and contactItem fields. Operation 1 needs a non-null v,
	 * whose tag text becomes the last im_userOp argument; operation 2 passes "". Any other value
	 * leaves opFlag false, so no broadcast is sent.
	 */
	private void updateFriendsBtnStatus(final int status,
			final Contact contactItem, final View v) {
		boolean opFlag = false;
		if (status == 2) {
			opFlag = ImserviceHelp.getInstance().im_userOp(status,
					contactItem.getChat_id(), contactItem.getNick_name(),
					contactItem.getAvatar(), "");
		} else if (status == 1) {
			opFlag = ImserviceHelp.getInstance().im_userOp(status,
					contactItem.getChat_id(), contactItem.getNick_name(),
					contactItem.getAvatar(), v.getTag().toString());
		}
		if (opFlag) {
			Intent data = new Intent();
			data.setAction(IM_ALLOW_ADD_ME_ACTION);
			data.putExtra(IM_ALLOW_ADD_ME_DATA, contactItem);
			data.putExtra(IM_ALLOW_ADD_ME_STATUS, status);
			sendBroadcast(data);
		}
	}

	/**
	 * After confirmation, operation 4 runs on a pool thread while the local contact is reset to
	 * status 1 with no comment name. The screen then finishes without waiting for that operation.
	 */
	private void delFriend() {
		ImDialog.Builder build = new ImDialog.Builder(this);
		String digName = contactItem.getNick_name();
		build.setMessage("确认与 " + digName + " 一刀两断吗？");
		build.setPositiveButton(R.string.im_dialog_ok,
				new ImDialog.Builder.ImDialogInterface() {

					@Override
					public void onClick(DialogInterface dialog, View v) {
						ThreadPoolUtil.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								ImserviceHelp.getInstance().im_userOp(
										4,
										contactItem.getChat_id(),
										contactItem.getNick_name(),
										contactItem.getAvatar(), "");
							}
						});
						contactItem.setStatus(1);
						contactItem.setComment_name(null);
						finish();
					}
				}).create().show();
	}

	/**
	 * The dialog text is prefilled with the signed-in user's name. The View handed to the positive
	 * button goes on to updateFriendsBtnStatus as v.
	 */
	private void addFriend() {
		ImDialog.Builder build = new ImDialog.Builder(this);
		build.setEditShowMsg("我是" + SYUserManager.getInstance().getName());
		build.setTitle(R.string.im_dialog_title);
		build.setPositiveButton(R.string.im_dialog_send,
				new ImDialog.Builder.ImDialogInterface() {

					@Override
					public void onClick(DialogInterface dialog, View v) {
						updateFriendsBtnStatus(1,
								contactItem, v);
					}
				}).create().show();
	}

	/** 获取名称，首先获得备注，其次获得昵称 */
	private String getName() {
		// An empty comment name counts as absent, so the nickname is used instead.
		String cn = contactItem.getComment_name();
		if (cn == null || cn.length() <= 0) {
			cn = contactItem.getNick_name();
		}
		return cn;
	}

	/** 获取备注，有备注则显示 */
	private String getNoteName() {
		// Returns null for both null and "", so updateName can test for a comment name with a
		// single null check.
		String cn = contactItem.getComment_name();
		if (cn == null || cn.length() <= 0) {
			cn = null;
		}
		return cn;
	}

	/** 获取昵称 */
	private String getNickName() {
		return contactItem.getNick_name();
	}

	/** 获取备注，无备注则返回昵称 */
	private String getCommentName() {
		// Supplies the initial text for the comment-name editor, falling back to the nickname when
		// no comment name is set.
		String cn = contactItem.getComment_name();
		if (cn == null || cn.length() <= 0) {
			cn = contactItem.getNick_name();
		}
		return cn;
	}

	/** 修改备注的code */
	private static final int CODE_ALTER_COMMENT_NAME = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on RESULT_OK with data. An empty returned name makes updateName fall back to
		// showing the nickname.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_ALTER_COMMENT_NAME:
				if (data != null) {
					String comment_name = data
							.getStringExtra("ImModifyNoteName");
					contactItem.setComment_name(comment_name);
					updateName();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 跳转到个人信息界面(陌生人、好友)
	 * 
	 * @param activity
	 *            activity
	 * @param obj
	 *            Serializable对象
	 */
	public static void startImFriendInfo(Context activity, Serializable obj) {
		// The Context is cast to Activity, so passing any other kind of Context throws
		// ClassCastException.
		IMApi.IMGotoShowPersonPage((Activity) activity, obj);
	}
}
