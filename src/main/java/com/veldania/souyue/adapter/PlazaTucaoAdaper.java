/*
 * Fills the rows of a ranked list of items that carry a comment count, choosing for each row
 * between an image layout and a text-only layout. getItemViewType picks the type from isLoadImg()
 * and whether the bean has any image. getView inflates the matching layout once and keeps a
 * ViewHolder in the view's tag. setData then binds the bean, sizes text-only rows and shows a rank
 * number for the first 99 positions.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.PlazaTucaoBean;
import com.veldania.souyue.utils.StringUtils;

public class PlazaTucaoAdaper extends PlazaBaseAdaper {
	
	/**
	 * The two type values must stay within 0 to getViewTypeCount()-1, and getViewTypeCount returns
	 * 2.
	 */
	private final int IMG_LAYOUT = 0;
	private final int TEXT_LAYOUT = 1;
	/**
	 * setData overwrites this for each text-only row, so it holds the height computed for the most
	 * recently bound text row.
	 */
	public int height;

	public PlazaTucaoAdaper(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder = null;
        if(convertView == null){
        	// Both this check and setData call getItemViewType for the same position, so the
        	// inflated layout and the branch that binds it always agree.
        	if(getItemViewType(position)==IMG_LAYOUT){
        		convertView = inflater.inflate(R.layout.plaza_tucao_item, null);
        	}else{
        		convertView = inflater.inflate(R.layout.plaza_tucao_item_text, null);
        	}
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        PlazaTucaoBean bean = (PlazaTucaoBean) getItem(position);
        setData(bean, holder,position);
        return convertView;
    }

    private void setData(PlazaTucaoBean bean, ViewHolder holder,int position) {
    	if(getItemViewType(position)==IMG_LAYOUT){
			holder.image.setVisibility(View.VISIBLE);
			// Only the first image is shown; this branch runs only when the image list is
			// non-empty.
			aq.id(holder.image).image(bean.image.get(0), true, true, 0, 0, null, -1);
    	}else{
    		// Text-only rows: two title lines plus padding, and one source line when there is a title
    		float totalHeight = holder.title.getLineHeight()*2+25*dencity;
    		if(!TextUtils.isEmpty(bean.title)){
    			totalHeight += holder.source.getLineHeight();
    		}
    		// For example, a line height of 40 px and dencity 2 give 40*2+50 = 130, or 170 when
    		// the title is non-empty; the cast drops any fraction.
    		height = (int) (totalHeight);
    		holder.parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    	}
    	// Ranks show only for the first 99 rows: position 0 shows "1", position 98 shows "99", and
    	// from position 99 on the rank layout is hidden.
    	if(position>=99){
    		holder.rankLayout.setVisibility(View.GONE);
    	}else{
    		holder.rankLayout.setVisibility(View.VISIBLE);
    		holder.rank.setText(position+1 +"");
    	}
    	holder.tucaoCount.setText(StringUtils.formatNum(bean.commentCount));
    	holder.title.setText(bean.title);
    	holder.source.setText(bean.source);
	}
    
    private class ViewHolder extends PlazaBaseAdaper.BaseViewHolder{
    	public TextView rank;
    	public ImageView image;
    	public TextView source;
    	public TextView tucaoCount;
    	public View parentLayout;
    	public View rankLayout;
    	
		public ViewHolder(View convertView) {
			super();
			parentLayout = convertView.findViewById(R.id.plaza_tucao_item_base_layout);
			rank = (TextView) convertView.findViewById(R.id.plaza_tucao_item_count);
			image = (ImageView) convertView.findViewById(R.id.plaza_tucao_item_img);
			title = (TextView) convertView.findViewById(R.id.plaza_tucao_item_descripe);
			source = (TextView) convertView.findViewById(R.id.plaza_tucao_item_source_text);
			tucaoCount = (TextView) convertView.findViewById(R.id.plaza_tucao_item_tucaocount);
			rankLayout = convertView.findViewById(R.id.plaza_tucao_item_rank_layout);
		}
    }
    
    @Override
    public int getViewTypeCount() {
    	return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
    	PlazaTucaoBean bean = (PlazaTucaoBean) getItem(position);
    	// A row is text-only when image loading is off, or when the bean's image list is null or
    	// empty; otherwise it uses the image layout.
    	boolean isText = !isLoadImg()||(bean.image==null||bean.image.size()<=0);
		return isText?TEXT_LAYOUT:IMG_LAYOUT;
    }
}
