/*
 * Fills the rows of an inquiry message list from InquiryMsg items: company name, formatted time,
 * logo, message content and title. Each row's holder also keeps the message, receiver, sender,
 * publisher and igid ids, so code that handles the row can read them from its tag without going
 * back to the data list.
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
import com.veldania.souyue.trade.model.InquiryMsg;
import com.veldania.souyue.trade.ui.CharTextView;
import com.veldania.souyue.trade.util.TradeStringUtil;

/**
 * 询价列表
 *
 */
public class InquiryAdapter  extends CommonBaseAdapter<InquiryMsg> {

	protected AQuery query;
	private LayoutInflater mInflate;
	
	public InquiryAdapter(Context ctx) {
		mInflate = LayoutInflater.from(ctx);
		query = new AQuery(ctx);
	}

	/**
	 * Uses the holder pattern: views are looked up once on inflate and reused through the tag on
	 * recycle.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.trade_inquiry_for_me_item, parent , false );
			holder = new ViewHolder();
			holder.c_title = (CharTextView) convertView.findViewById(R.id.tv_group_title);
			holder.c_profile = (ImageView) convertView.findViewById(R.id.c_profile);
			holder.c_name = (TextView) convertView.findViewById(R.id.c_name);
			holder.c_time = (TextView) convertView.findViewById(R.id.c_time);
			holder.c_comment = (TextView) convertView.findViewById(R.id.c_comment);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		InquiryMsg  msg = getItem(position);
		holder.c_name.setText(msg.companyName);
		// The raw time is turned into display text by TradeStringUtil.convertDate before it is
		// shown.
		String time = TradeStringUtil.convertDate(msg.time);
		holder.c_time.setText(time);
		
		
		// An empty logo path shows the default profile header directly; otherwise AQuery loads it,
		// with the same header as fallback.
		if(TextUtils.isEmpty(msg.logoPath)){
			holder.c_profile.setImageResource(R.drawable.trade_def_profile_header);
		}
		else{
			query.id(holder.c_profile).image(msg.logoPath, true, true, 0,R.drawable.trade_def_profile_header, null, -1);
		}
		holder.c_comment.setText(msg.content);  
		holder.c_title.setChars(msg.title);
		
		// These ids are copied onto the holder on every bind, so they always match the item now
		// shown, not the one the view was built for.
		holder.formatMsgId =   msg.formatMsgId;
		holder.receiverUid =   msg.receiver;
		holder.senderUid =  	msg.sender;
		holder.publishUid = msg.uid;
		holder.igid = msg.igid;
		
		return convertView;
	}

	
	/**
	 * Public id fields let code outside the adapter read a row's message and user ids from its
	 * tag; the view fields are used only here.
	 */
	public static class ViewHolder{
		
		CharTextView c_title;
		ImageView c_profile;
		TextView c_name;
		TextView c_time;
		TextView c_comment;
		
		public String formatMsgId;
		public String receiverUid;
		public String senderUid;
		public String publishUid;
		public String  igid;
		
		
	}
	
	
	
}
