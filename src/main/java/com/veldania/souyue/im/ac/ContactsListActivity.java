/*
 * Lists the user's saved IM groups and then their friends, read from ImserviceHelp, in one list
 * inside a fragment. The activity hands its intent extras to the fragment as arguments. A tap on a
 * group opens the group chat. A tap on a friend either opens a chat or, when the arguments carry
 * something to share or a coin request, sends it as text and closes with RESULT_OK.
 */
package com.veldania.souyue.im.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.veldania.souyue.im.module.ImShareNews;
import com.veldania.souyue.im.services.ImserviceHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * My IM groups kept in the address book, then my friends. A tap opens the chat; when started to share (news, a slot win, a contact's
 * card) or to ask for coins, a tap sends that to the friend and closes the list.
 */
public class ContactsListActivity extends FragmentActivity {

	public static final String KEY_SHARE_NEWS = "share_news";
	public static final String KEY_SUOYAO = "suoyao";
	public static final String KEY_SHARE_COINS = "share_coins";
	/**
	 * Request code for startSuoyaoAct; the caller gets RESULT_OK under it once a request has been
	 * sent to a friend.
	 */
	public static final int REQUEST_SUOYAO = 1997;
	/**
	 * Given to the root frame so the transaction in onCreate has a container to add the fragment
	 * into.
	 */
	private static final int CONTAINER_ID = 0x7f7a0002;

	public static void startSYIMFriendAct(Activity act, ImShareNews news) {
		Intent i = new Intent(act, ContactsListActivity.class);
		i.putExtra(KEY_SHARE_NEWS, news);
		act.startActivity(i);
	}

	/** Ask friends for coins; the game reloads its balance when this comes back (1997). */
	public static void startSuoyaoAct(Activity act) {
		Intent i = new Intent(act, ContactsListActivity.class);
		i.putExtra(KEY_SUOYAO, true);
		act.startActivityForResult(i, REQUEST_SUOYAO);
	}

	/** Tell friends about coins won in the slot game. */
	public static void startShareCoinsAct(Activity act, int coins) {
		Intent i = new Intent(act, ContactsListActivity.class);
		i.putExtra(KEY_SHARE_COINS, coins);
		act.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setId(CONTAINER_ID);
		setContentView(root);
		// Only on a fresh start, because after recreation the fragment manager restores the
		// earlier fragment and adding again would stack a second list.
		if (savedInstanceState == null) {
			ContactsFragment f = new ContactsFragment();
			// These arguments are what onItemClick reads to decide what to send.
			f.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, f).commit();
		}
	}

	/** The friends list (also the "chatfragment" page of MultipleActivity). */
	public static class ContactsFragment extends Fragment implements AdapterView.OnItemClickListener {
		/**
		 * Rows list groups first, then contacts, and both lists stay index-aligned with the
		 * adapter's names.
		 */
		private List<Contact> contacts = new ArrayList<Contact>();
		private List<Group> groups = new ArrayList<Group>();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ListView list = new ListView(getActivity());
			TextView empty = new TextView(getActivity());
			empty.setText("还没有好友");
			list.setEmptyView(empty);
			List<String> names = new ArrayList<String>();
			// Cleared because the view can be built again for the same fragment; otherwise rows
			// repeat and positions stop matching.
			groups.clear();
			contacts.clear();
			for (Group g : ImserviceHelp.getInstance().db_getGroups()) {
				// Only groups saved to the address book (flag 1) are shown.
				if (g.getIs_group_saved() == 1) {
					groups.add(g);
					names.add(g.getGroup_nick_name());
				}
			}
			for (Contact c : ImserviceHelp.getInstance().db_getContact()) {
				if (c.getStatus() == ImserviceHelp.ST_FRIEND) {
					contacts.add(c);
					names.add(TextUtils.isEmpty(c.getComment_name()) ? c.getNick_name() : c.getComment_name());
				}
			}
			list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
			list.setOnItemClickListener(this);
			FrameLayout root = new FrameLayout(getActivity());
			// The empty view shares the list's parent, and setEmptyView shows it only while the
			// adapter has no rows.
			root.addView(empty);
			root.addView(list);
			return root;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Example: with 2 groups, positions 0 and 1 open group chats and position 3 maps to
			// contacts.get(1).
			if (position < groups.size()) {
				GroupChatActivity.startGroupChat(getActivity(), groups.get(position));
				return;
			}
			Contact to = contacts.get(position - groups.size());
			// Missing arguments act as an empty bundle, so a plain start falls through to opening
			// the chat.
			Bundle args = getArguments() == null ? new Bundle() : getArguments();
			String text = null;
			ImShareNews news = (ImShareNews) args.getSerializable(KEY_SHARE_NEWS);
			Contact card = (Contact) args.getSerializable("contact");
			// Checked in order: news, coin request, won coins, card. Only the first one present is
			// sent.
			if (news != null) {
				text = news.getTitle() + " " + news.getUrl();
			} else if (args.getBoolean(KEY_SUOYAO)) {
				text = "我的中搜币用完了，送我一些吧";
			} else if (args.containsKey(KEY_SHARE_COINS)) {
				text = "我在老虎机中赢了" + args.getInt(KEY_SHARE_COINS) + "中搜币，快来一起玩！";
			} else if (card != null) {
				text = "名片:" + card.getNick_name();
			}
			if (text == null) {
				IMChatActivity.startIMChat(getActivity(), to, false, null);
				return;
			}
			ImserviceHelp.getInstance().sendMessage(to.getChat_id(), text);
			Toast.makeText(getActivity(), "已发送", Toast.LENGTH_SHORT).show();
			// For a startSuoyaoAct caller this signals the request went out; the list then closes.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
}
