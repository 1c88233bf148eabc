/*
 * Backs a list of groups where each row shows the group name and a toggle for its push-message
 * setting. getView reuses a row's holder from the view tag, gives the row a background based on
 * its place in the list, and sets the toggle from the group's flag. A tap while online shows a
 * progress dialog and sends the new flag with the stored token and the group id through
 * groupSettingModify. A tap while offline flips the toggle back and shows a network toast. The
 * last tapped row and the sent flag are kept in shared fields, so that recoverState can undo that
 * toggle and dismissDialog can close the dialog.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.dialog.SYProgressDialog;
import com.veldania.souyue.module.Group;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.SYUserManager;

import java.util.List;

public class MsgPushSubListAdapter extends BaseAdapter {

	private SYProgressDialog sydialog;
	private Http http;
	private String token;
	private Context context;
	private List<Group> groups;
	String isPushMsg;
	private View recoverView;

	public MsgPushSubListAdapter(Context context, List<Group> groups) {
		super();
		this.context = context;
		this.groups = groups;

		// The token is read once here and reused for every toggle request this adapter sends.
		this.token = SYUserManager.getInstance().getToken();
		this.http = new Http(this.context);
		sydialog = new SYProgressDialog(context,
				0,
				context.getResources().getString(R.string.wait));

	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View clickView;
		ViewHolder clickHolder;

		// Only new rows are inflated and given a holder; recycled views already carry theirs in
		// the tag read just below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.msgpush_sub_item, null);

			final ViewHolder holder = new ViewHolder();

			holder.rv_msgpush_sub_item = (RelativeLayout) convertView
					.findViewById(R.id.msgpush_sub_item);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_msgpush_sub_item_title);

			holder.img_switch = (ToggleButton) convertView
					.findViewById(R.id.img_msgpush_sub_item_image);

			convertView.setTag(holder);
		}

		clickHolder = (ViewHolder) convertView.getTag();
		clickView = convertView;

		final Group group = groups.get(position);

		// Every row gets its position-based background, but only the last row of a list of two or
		// more also gets one pixel of bottom padding.
		if (getBackground(position, getCount()) == R.drawable.setting_bottom_text_bg) {
			clickHolder.rv_msgpush_sub_item.setPadding(0, 0, 0, 1);
			clickHolder.rv_msgpush_sub_item
					.setBackgroundResource(getBackground(position, getCount()));
		} else {
			clickHolder.rv_msgpush_sub_item
					.setBackgroundResource(getBackground(position, getCount()));
		}

		clickHolder.tv_title.setText(group.name());

		// Any flag other than "1" shows the toggle as off.
		if (group.isPushMsg().equals("1")) {
			clickHolder.img_switch.setChecked(true);
		} else {
			clickHolder.img_switch.setChecked(false);
		}

		// The listener is replaced on each bind so it uses this row's current group. A
		// ToggleButton has already flipped its checked state when onClick runs, so isChecked gives
		// the new value.
		clickHolder.img_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!Http.isNetworkAvailable()) {
					Log.v("Huang", "网络不可用");
					showToastNetError();
					// Offline, undo the flip the button just made so it still matches the saved
					// setting.
					if (clickHolder.img_switch.isChecked()) {
						clickHolder.img_switch.setChecked(false);
					} else {
						clickHolder.img_switch.setChecked(true);
					}
				} else {
					// Remember the row and the value sent for recoverState; a later tap on any row
					// overwrites both.
					recoverView = clickView;

					isPushMsg = "0";

					if (clickHolder.img_switch.isChecked()) {
						isPushMsg = "1";
					}
					Log.v("Huang", "isPushMsg:" + isPushMsg);
					sydialog.show();
					// The id becomes text by string concatenation, so an id of 42 is sent as "42".
					MsgPushSubListAdapter.this.http.groupSettingModify(token,
							"" + group.id(), isPushMsg);
				}

			}
		});

		clickHolder.group = group;

		return convertView;
	}

	/**
	 * Sets the last tapped toggle to the opposite of the value sent: if "1" was sent, it goes back
	 * to off. This needs an online tap to have set recoverView and isPushMsg first.
	 */
	public void recoverState() {
		Log.v("Huang", "recoverState");
		ViewHolder clickHolder = new ViewHolder();

		clickHolder = (ViewHolder) recoverView.getTag();

		if (isPushMsg.equals("1")) {
			clickHolder.img_switch.setChecked(false);
		} else {
			clickHolder.img_switch.setChecked(true);
		}
	}

	/**
	 * Appends to the same list passed to the constructor, since the adapter keeps that reference.
	 */
	public void addItem(Group item) {
		groups.add(item);
	}

	/**
	 * Empties the caller's list in place.
	 */
	public void clearMsgSub() {
		if (groups != null) {
			groups.clear();
		}
	}

	/**
	 * With three rows, position 0 gets the top background, 1 the center and 2 the bottom; a single
	 * row gets the one-row background.
	 */
	private int getBackground(int position, int size) {
		return size == 1 && position == 0 ? R.drawable.setting_one_text_bg
				: position == 0 ? R.drawable.setting_top_text_bg : position == size - 1 ? R.drawable.setting_bottom_text_bg
						: R.drawable.setting_center_text_bg;
	}

	public static class ViewHolder {
		RelativeLayout rv_msgpush_sub_item;
		/**
		 * Set on every bind, so it matches the row's current position.
		 */
		public Group group;
		TextView tv_title;
		ToggleButton img_switch;
	}

	public void dismissDialog() {
		if (sydialog != null && sydialog.isShowing()) {
			sydialog.dismiss();
		}
	}

	public void showToastNetError() {
		SouYueToast.makeText(context,
				context.getResources().getString(R.string.networkerror),
				0).show();
	}
}
