/*
 * Shows a strip of inquiry contacts with per-contact counts and tracks a single selected contact.
 * Selection lives in three places that must agree: lastContact, lastUid and each item's isSelected
 * flag. addToEnd selects the first item when nothing is selected yet, setSelected moves the
 * selection and drops contacts whose count is zero, and addOneCount and releaseOneCount change the
 * selected contact's count, with releaseOneCount moving the selection to a neighbour and removing
 * the contact once its count falls to zero.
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
import com.veldania.souyue.trade.model.InquiryContact;
import com.veldania.souyue.trade.util.TradeStringUtil;

import java.util.Iterator;
import java.util.List;

public class InquiryGalleryAdapter extends CommonBaseAdapter<InquiryContact>{
	
	private LayoutInflater mInflater;
	
	private String lastUid;
	private InquiryContact lastContact;

	/**
	 * Colour values are read from resources once in the constructor rather than on every bind.
	 */
	private int cselected;
	private int cnormal;
	private int titleselected;
	
	protected AQuery query ;
	
	
	public InquiryGalleryAdapter(Context context){
		mInflater = LayoutInflater.from(context);
		this.query = new AQuery(context);
		
		cnormal = context.getResources().getColor(R.color.inquiry_reply_user_unselect_bg_color);
		cselected =    context.getResources().getColor(R.color.inquiry_reply_user_select_bg_color);
		titleselected = context.getResources().getColor(R.color.inquiry_contacts_nick_color_selected);
		
	}

	/**
	 * Appends the data and, if nothing is selected yet, marks the first item selected so the strip
	 * always opens with a selection.
	 */
	@Override
	public void addToEnd(List<InquiryContact> data) {
		
		if(data != null){
			mDatas.addAll(data);

			if(lastContact == null && !mDatas.isEmpty()){
				lastContact =  getItem(0);
				lastContact.isSelected = true;
				lastUid =  lastContact.uid;
			}
			notifyDataSetChanged();
		}
	}

	//1.将之前选中的设置为非选中
	//2. 将传进来的selectedUid 设置为选中状态
	//3. 更新选择项目
	public void setSelected(String selectedUid){
		
		if(lastUid.equals(selectedUid)){
			return;
		}
		
		// One pass both removes contacts with count 0 and sets each remaining item's flag, so only
		// the match stays selected; going through the Iterator's remove keeps the loop valid while
		// it removes.
		Iterator<InquiryContact> itera = mDatas.iterator();
	   	while(itera.hasNext()){
	   		InquiryContact next = itera.next();
	   		if(next.count==0){
	   			itera.remove();
	   		}
	   		else if(next.uid.equals(selectedUid)){
	   			next.isSelected = true;
	   			lastContact =  next;
	   			lastUid = lastContact.uid;
	   		}
	   		else{
	   			next.isSelected = false;
	   		}
	   	}
		
		notifyDataSetChanged();
	}
	
	
	public void addOneCount() {
		if(lastContact != null ){
			lastContact.count ++;
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns true whenever a contact was selected, whether or not its count reached zero, and
	 * false only when there is no selection.
	 */
	public boolean releaseOneCount() {
		
		boolean isEmpty = false;
		if(lastContact != null){
			lastContact.count --;
			
			if(lastContact.count <= 0){
				// Picks the next item, or the previous one when the removed contact is last; for
				// example with [A, B, C] and C selected, index 2 is not below 2, so B is chosen.
				// With a single item, selP is -1 and the selection becomes null while lastUid
				// keeps its old value.
				int index = mDatas.indexOf(lastContact);
				int selP  = -1;
			    if(index < mDatas.size() - 1){
			    	selP = index + 1;
			    }else{
			    	selP = index - 1;
			    }
			    
			    lastContact =  selP >= 0 ? mDatas.get(selP) : null ;
			    if(lastContact != null){
			    	lastContact.isSelected = true;   //先被选中
			    	lastUid  = lastContact.uid;  
			    }
			    
			    // Removing happens after the neighbour's index has been read, so that index still
			    // refers to the list as it was before the removal.
			    mDatas.remove(index); //删除链接人
			}
			
			notifyDataSetChanged();
			isEmpty = true;
		}
		
		return isEmpty;
	}
	
	
	public InquiryContact getSelected() {
		return lastContact ;
	}

	public String getSelectedUid() {
		return lastUid;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		if(convertView == null){
			
			convertView = mInflater.inflate(R.layout.trade_inquiry_gallery_item, parent , false);
			
			viewHolder = new ViewHolder();
			viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		

		InquiryContact contact = getItem(position);
		viewHolder.uid = contact.uid;
		// The count is turned into text with + "" because setText with an int would be read as a
		// string resource id.
		viewHolder.tv_number.setText(contact.count+"");
		
		if(!TextUtils.isEmpty(contact.photo)){
			query.id(viewHolder.iv_image).image(contact.photo, true, true, 0,R.drawable.trade_def_profile_header);
		}else{
			viewHolder.iv_image.setImageResource(R.drawable.trade_def_profile_header);
		}
		
		// A nick holding the literal text "null" is shown as empty; otherwise it is cut down by
		// TradeStringUtil.truncateStr with a limit of 8.
		if(!"null".equals(contact.nick)){
			viewHolder.tv_title.setText(TradeStringUtil.truncateStr(contact.nick, 8));
		}else{
			viewHolder.tv_title.setText("");
		}
		
		
		
		
		//设置当前选中的状态
		if(contact.isSelected){
			convertView.setBackgroundColor(cselected);
			viewHolder.tv_title.setTextColor(titleselected);
		}
		else{
			convertView.setBackgroundColor(cnormal);
		}
		
		return convertView;
	}

	public class ViewHolder{
		TextView tv_number;
		ImageView iv_image;
		TextView tv_title;
		public String uid;
	}


	
	
}
