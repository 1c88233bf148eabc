/*
 * Shows Comment records as chat rows, each inflated from a left or a right layout that
 * getItemViewType picks from the signed-in user, the row's sender and its messageType. getView
 * reuses rows through a ViewHolder kept in the view's tag and loads logos with one AQuery built
 * from the constructor's context.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.model.Comment;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.SYUserManager;

public class CommentAdapter extends CommonBaseAdapter<Comment> {

	private LayoutInflater inflater;
	private String replyPref;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	protected AQuery query;

	public CommentAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
		replyPref = ctx.getString(R.string.reply_to);
		query = new AQuery(ctx);
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so the list recycles left rows only
		// as left rows and right rows only as right rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int res = 0;
		User account = SYUserManager.getInstance().getUser();
		int msgType = mDatas.get(position).messageType;
		String sender = mDatas.get(position).sender;
		// The row goes on the right (1) when isOwner holds and messageType is 0, or when isOwner
		// fails and messageType is 1; with no signed-in user every row goes on the left (0).
		if (account != null
				&& (((TradeUrlConfig.isOwner(account.userId(), sender) && msgType == 0) || (!TradeUrlConfig.isOwner(
						account.userId(), sender) && msgType == 1)))) {
			res = 1;
		}
		return res;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comment = getItem(position);
		ViewHolder holder;
		int viewType = getItemViewType(position);
		if (convertView == null) {
			if (viewType == 0) {
				convertView = inflater.inflate(R.layout.trade_comments_left, parent, false);
			} else {
				convertView = inflater.inflate(R.layout.trade_comments_right, parent, false);
			}
			holder = new ViewHolder();
			holder.c_profile = (ImageView) convertView.findViewById(R.id.c_profile);
			holder.c_name = (TextView) convertView.findViewById(R.id.c_name);
			holder.c_time = (TextView) convertView.findViewById(R.id.c_time);
			holder.c_comment = (TextView) convertView.findViewById(R.id.c_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.c_name.setText(comment.companyName);
		String t = TradeStringUtil.convertDate(comment.time);
		holder.c_time.setText(t);
		// Setting the default image when there is no logo clears whatever picture a recycled row
		// showed before.
		if (!TextUtils.isEmpty(comment.logoPath)) {
			// The logo is cached in memory and on file, has no target width, falls back to the
			// default header and fades in.
			query.id(holder.c_profile).image(comment.logoPath, true, true, 0, R.drawable.trade_def_profile_header,
					null, AQuery.FADE_IN);
		} else {
			holder.c_profile.setImageResource(R.drawable.trade_def_profile_header);
		}
		holder.c_comment.setText(comment.content);
		return convertView;
	}

	public class ViewHolder {
		ImageView c_profile;
		TextView c_name;
		TextView c_time;
		TextView c_comment;
	}
}
