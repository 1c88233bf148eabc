/*
 * Fills the rows of a ranked list of items that carry an up count, using one layout for every row.
 * getView inflates the layout once and keeps a ViewHolder in the view's tag. setData then either
 * shows the first image and sets the row height to heightImg, or hides the image and sizes the row
 * from text line heights.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.PlazaUpBean;
import com.veldania.souyue.utils.StringUtils;

public class PlazaUpAdaper extends PlazaBaseAdaper {

    public PlazaUpAdaper(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.plaza_praise_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        PlazaUpBean bean = (PlazaUpBean) getItem(position);
        setData(bean, holder,position);
        return convertView;
    }

    private void setData(PlazaUpBean bean, ViewHolder holder,int position) {
    	// Both branches set the image visibility and the row size, so a recycled row never keeps
    	// the state left by an earlier item of the other kind.
    	if(isLoadImg() && bean.image!=null&&bean.image.size()>0){
			holder.image.setVisibility(View.VISIBLE);
			aq.id(holder.image).image(bean.image.get(0), true, true, 0, 0, null, -1);
			holder.upLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, heightImg));
    	}else{
    		holder.image.setVisibility(View.GONE);
    		// Text-only rows: two title lines plus padding, and one source line when there is a title
    		float totalHeight = holder.title.getLineHeight()*2+25*dencity;
    		if(!TextUtils.isEmpty(bean.title)){
    			totalHeight += holder.source.getLineHeight();
    		}
    		// For example, a line height of 30 px and dencity 1.5 give 60+37.5 = 97.5, cast to 97;
    		// when the title is non-empty it is 127.5, cast to 127.
    		height = (int) (totalHeight);
    		holder.upLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    	}
    	// The same rule as the comment list applies: position 0 shows "1", position 98 shows "99",
    	// and from position 99 on the rank layout is hidden.
    	if(position>=99){
    		holder.rankLayout.setVisibility(View.GONE);
    	}else{
    		holder.rankLayout.setVisibility(View.VISIBLE);
    		holder.rank.setVisibility(View.VISIBLE);
    		holder.rank.setText(position+1 +"");
    	}
    	holder.praiseCount.setText(StringUtils.formatNum(bean.upCount));
    	holder.title.setText(bean.title);
    	holder.source.setText(bean.source);
	}

	private class ViewHolder extends PlazaBaseAdaper.BaseViewHolder{
    	public TextView rank;
    	public ImageView image;
    	public TextView source;
    	public TextView praiseCount;
    	public View rankLayout;
    	public View upLayout;
    	
		public ViewHolder(View convertView) {
			super();
			rank = (TextView) convertView.findViewById(R.id.plaza_praise_item_rank);
			image = (ImageView) convertView.findViewById(R.id.plaza_praise_item_img);
			title = (TextView) convertView.findViewById(R.id.plaza_praise_item_descripe);
			source = (TextView) convertView.findViewById(R.id.plaza_praise_item_source_text);
			praiseCount = (TextView) convertView.findViewById(R.id.plaza_praise_item_praiseCount);
			rankLayout = convertView.findViewById(R.id.plaza_praise_item_rank_layout);
			upLayout = convertView.findViewById(R.id.plaza_praise_layout);
		}
    }
    
}
