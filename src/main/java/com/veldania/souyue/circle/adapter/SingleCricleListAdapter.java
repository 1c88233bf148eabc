/*
 * Supplies a ListView with circle posts, picking for each row one of four layouts (no picture, or
 * one, two or three pictures) from the item's post layout type. The first time a type's row is
 * drawn, getView inflates the layout and builds a holder that it stores as the view's tag; later
 * binds pull the holder back from the recycled view. Each bind runs isDisplay, then the image
 * loads, then setViewData. The list is replaced by addDatas, extended by addMore and emptied by
 * clearDatas. A Handler given to CircleListPagerActivity brings single-post changes back, which
 * updateSingleRow applies in place before redrawing.
 */
package com.veldania.souyue.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.LoadingDataListener;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.activity.TouchGalleryActivity;
import com.veldania.souyue.circle.activity.CircleListPagerActivity;
import com.veldania.souyue.circle.model.CircleResponseResultItem;
import com.veldania.souyue.module.TouchGallerySerializable;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <关注圈列表Adapter>
 * 
 */
public class SingleCricleListAdapter extends BaseAdapter implements View.OnClickListener
{
	/**
	 * These values are compared with getPostLayoutType() in getView, and each names the number of
	 * picture views in the row's layout.
	 */
	protected static final int TYPE_ITEM_PIC_NO = 0;
	protected static final int TYPE_ITEM_PIC_ONE = 1;
	protected static final int TYPE_ITEM_PIC_TWO = 2;
	protected static final int TYPE_ITEM_PIC_THREE = 3;

	/**
	 * addDatas stores the caller's list itself, so after that call the adapter and the caller
	 * share one list object.
	 */
	protected List<CircleResponseResultItem> datas = new ArrayList<CircleResponseResultItem>();
	private Context context;
	private AQuery aq ;
	/** 暂时没用*/
	private String channelTime;
	/**
	 * Set by outside code; addDatas sets it back to false once new data is in.
	 */
	public boolean isRefresh = false;
	/**
	 * Set only through setMaxCount; the constructor passes 3, so this is 4, enough for view types
	 * 0 to 3.
	 */
	protected int type_max_count = 0;
	/**
	 * onClick sets this back to false when the get-more view is tapped.
	 */
	public  boolean isNetError = false;
	protected LoadingDataListener loadingDataListener;
	protected  View getMore;
	public View waiting;
	protected  boolean hasMoreItems = true;
	/**
	 * Picks the title mode in isDisplayTopPrimeIcon: true draws pinned and featured icons inside
	 * the title text, false shows only the plain title.
	 */
	private boolean isAddfine = false;
	private int lastPosition = 0;
	
	
	public void setChannelTime(String channelTime) {
		this.channelTime = channelTime;
	}

	public String getChannelTime() {
		return channelTime;
	}

	public boolean isHasMoreItems() {
		return hasMoreItems;
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
	}

	/**
	 * The type argument is not used; the adapter is built with isAddfine false.
	 */
	public SingleCricleListAdapter(Context context, AQuery aq,int type)
	{
		this(context, aq,false);
	}
	/**
	 * Registering mHandler with a CircleListPagerActivity host lets that activity send single-post
	 * changes back to updateSingleRow. The image options cache to disk and memory and show
	 * default_logo until a bitmap arrives.
	 */
	public SingleCricleListAdapter(Context context, AQuery aq,boolean isAddfine)
	{
		this.context = context;
		this.aq = aq;
		this.isAddfine = isAddfine;
		setMaxCount(3);
		if (this.context instanceof CircleListPagerActivity)
		{
			CircleListPagerActivity list = (CircleListPagerActivity) this.context;
			list.setmHandler(mHandler);
		}
		imgloader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
        .cacheOnDisc(true)
        .cacheInMemory(true)
        .showStubImage(R.drawable.default_logo)
        .displayer(new SimpleBitmapDisplayer())
        .build();
	}
	
	/**
	 * @return 最后一条的blog_id，没有数据时为0
	 */
	public long getLastId()
	{
		long id = 0l;
		if (datas != null && datas.size() > 0)
		{
			id = datas.get(datas.size() - 1).getBlog_id();
		}
		return id;
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public CircleResponseResultItem getItem(int position)
	{
		// Returns null rather than throwing when position is at or past the end of the list.
		if (datas.size() > position)
			return datas.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position)
	{
		// Uses the row position as its id, and 0 for an empty list or a position past the end.
		if (datas.size() == 0 || position >= datas.size())
		{
			return 0;
		}
		return position;
	}

	@Override
	/** 重写getViewTypeCount() 以便label View可以被回收 */
	public int getViewTypeCount()
	{
		// ListView needs every value from getItemViewType to be below this count; 4 covers types 0
		// to 3, and a post layout type of 4 or more would break recycling.
		return type_max_count;
	}

	@Override
	public int getItemViewType(int position)
	{
		// 返回Item类型
		int type = super.getItemViewType(position);
		// For an empty list, a position past the end or a null item, the value from BaseAdapter
		// (0, the no-picture type) is kept.
		int len = datas.size();
		if (len > 0 && position < len)
		{
			CircleResponseResultItem item = datas.get(position);
			if (item != null)
			{
				type = item.getPostLayoutType();
			}
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// ListView hands back only a convertView of this same type, so the holder casts in the
		// reuse branch match the layout that was inflated for it.
		int type = getItemViewType(position);
		if(datas != null)
		{
			// No range check here; this relies on ListView asking only for positions below
			// getCount().
			CircleResponseResultItem item = datas.get(position);
			// A view with no holder tag is treated like a missing one and the layout is inflated
			// again, so every returned view carries a holder.
			if (convertView == null || convertView.getTag() == null)
			{
				switch (type)
				{
					case TYPE_ITEM_PIC_NO:
						{
						BaseViewHolder baseHolder = new BaseViewHolder(context);
						convertView = inflateView(R.layout.cricle_list_item_nopic);
						// The overload fills the text and icon fields shared by all four layouts,
						// which isDisplay and setViewData then use.
						getView(convertView, baseHolder);
						isDisplay(baseHolder,item);
                        setViewData(baseHolder, item);
						convertView.setTag(baseHolder);
						}
						break;
					case TYPE_ITEM_PIC_ONE:
						{
						ViewHolderPic1 holderPic1 = new ViewHolderPic1(context);
						convertView = inflateView(R.layout.cricle_list_item_pic1);
						getView(convertView, holderPic1);
						/*添加图片*/
						holderPic1.iv_item_pic1 = (ImageView) convertView.findViewById(R.id.iv_cricle_pic1);
						isDisplay(holderPic1,item);
						if (holderPic1.iv_item_pic1 != null)
						{
							// Picture layouts read the image list by index: one-picture rows use
							// index 0, two-picture rows 0 and 1, and three-picture rows 0 to 2, so
							// the list must hold at least that many URLs.
							imgloader.displayImage(item.getImages().get(0), holderPic1.iv_item_pic1, options);
						}
                        setViewData(holderPic1, item);
                        convertView.setTag(holderPic1);
						}
						break;
					case TYPE_ITEM_PIC_TWO:
						{
						ViewHolderPic2 holderPic2 = new ViewHolderPic2(context);
						convertView = inflateView(R.layout.cricle_list_item_pic2);
						getView(convertView, holderPic2);
						/*添加图片*/
						holderPic2.iv_item_pic1 = (ImageView) convertView.findViewById(R.id.iv_cricle_pic1);
						holderPic2.iv_item_pic2 = (ImageView) convertView.findViewById(R.id.iv_cricle_pic2);
						isDisplay(holderPic2,item);
						if (holderPic2.iv_item_pic1 != null)
						{
							imgloader.displayImage(item.getImages().get(0), holderPic2.iv_item_pic1, options);
						}
						if (holderPic2.iv_item_pic2 != null)
						{
							imgloader.displayImage(item.getImages().get(1), holderPic2.iv_item_pic2, options);
						}
                        setViewData(holderPic2, item);
                        convertView.setTag(holderPic2);
						}
						break;
					case TYPE_ITEM_PIC_THREE:
						{
						ViewHolderPic3 holderPic3 = new ViewHolderPic3(context);
						convertView = inflateView(R.layout.cricle_list_item_pic3);
						getView(convertView, holderPic3);
						/*添加图片*/
						holderPic3.iv_item_pic1 = (ImageView) convertView.findViewById(R.id.iv_cricle_pic1);
						holderPic3.iv_item_pic2 = (ImageView) convertView.findViewById(R.id.iv_cricle_pic2);
						holderPic3.iv_item_pic3 = (ImageView) convertView.findViewById(R.id.iv_cricle_pic3);
						isDisplay(holderPic3,item);
						if (holderPic3.iv_item_pic1 != null)
						{
							imgloader.displayImage(item.getImages().get(0), holderPic3.iv_item_pic1, options);
						}
						if (holderPic3.iv_item_pic2 != null)
						{
							imgloader.displayImage(item.getImages().get(1), holderPic3.iv_item_pic2, options);
						}
						if (holderPic3.iv_item_pic3 != null)
						{
							imgloader.displayImage(item.getImages().get(2), holderPic3.iv_item_pic3, options);
						}
                        setViewData(holderPic3, item);
                        convertView.setTag(holderPic3);
						}
						break;
				}
			} else
			{
				// A recycled view still shows the previous row's content, so every text, icon and
				// image is bound again here.
				switch (type)
				{
					case TYPE_ITEM_PIC_NO:
						{
						BaseViewHolder baseHolder = (BaseViewHolder) convertView.getTag();
						isDisplay(baseHolder,item);
                        setViewData(baseHolder, item);
						}
						
						break;
					case TYPE_ITEM_PIC_ONE:
						{
						
						ViewHolderPic1 holderPic1 = (ViewHolderPic1) convertView.getTag();
						isDisplay(holderPic1,item);
						// In this case an empty image list skips the load, and the image view
						// keeps whatever it showed before.
						if (holderPic1.iv_item_pic1 != null && item.getImages().size() > 0)
						{
							imgloader.displayImage(item.getImages().get(0), holderPic1.iv_item_pic1, options);
						}
                        setViewData(holderPic1, item);
						}
						
						break;
					case TYPE_ITEM_PIC_TWO:
						{
						ViewHolderPic2 holderPic2 = (ViewHolderPic2) convertView.getTag();
						isDisplay(holderPic2,item);
						if (holderPic2.iv_item_pic1 != null)
						{
							imgloader.displayImage(item.getImages().get(0), holderPic2.iv_item_pic1, options);
						}
						if (holderPic2.iv_item_pic2 != null)
						{
							imgloader.displayImage(item.getImages().get(1), holderPic2.iv_item_pic2, options);
						}
                        setViewData(holderPic2, item);
						}
						break;
					case TYPE_ITEM_PIC_THREE:
						{
						ViewHolderPic3 holderPic3 = (ViewHolderPic3) convertView.getTag();
						isDisplay(holderPic3,item);
						if (holderPic3.iv_item_pic1 != null)
						{
							imgloader.displayImage(item.getImages().get(0), holderPic3.iv_item_pic1, options);
						}
						if (holderPic3.iv_item_pic2 != null)
						{
							imgloader.displayImage(item.getImages().get(1), holderPic3.iv_item_pic2, options);
						}
						if (holderPic3.iv_item_pic3 != null)
						{
							imgloader.displayImage(item.getImages().get(2), holderPic3.iv_item_pic3, options);
						}
                        setViewData(holderPic3, item);
						}
						break;
				}
			}
		}
		
		return convertView;
	}

	/**
	 * Gives each picture view of a holder its own BrowserPicListener carrying that view's index, 0
	 * for the first picture, 1 for the second and 2 for the third.
	 */
	private void browserPic(Object object,CircleResponseResultItem item) {
		
		if(object!=null){
		if(object instanceof ViewHolderPic3){
			((ViewHolderPic3)object).iv_item_pic1.setOnClickListener(new BrowserPicListener(item,0));
			((ViewHolderPic3)object).iv_item_pic2.setOnClickListener(new BrowserPicListener(item,1));
			((ViewHolderPic3)object).iv_item_pic3.setOnClickListener(new BrowserPicListener(item,2));
		}else if(object instanceof ViewHolderPic2){
			((ViewHolderPic2)object).iv_item_pic1.setOnClickListener(new BrowserPicListener(item,0));
			((ViewHolderPic2)object).iv_item_pic2.setOnClickListener(new BrowserPicListener(item,1));
		}else if(object instanceof ViewHolderPic1){
			((ViewHolderPic1)object).iv_item_pic1.setOnClickListener(new BrowserPicListener(item,0));
		}
		}
		
		
	}

	/**
	 * Each listener keeps its own item and index, so a tap opens that post's pictures starting at
	 * the tapped one.
	 */
	private class BrowserPicListener implements View.OnClickListener{
			private CircleResponseResultItem item;
			private int pos;
			public BrowserPicListener(CircleResponseResultItem item, int pos) {
				super();
				this.item = item;
				this.pos = pos;
			}
			@Override
			public void onClick(View v) {
				// Nothing opens unless StringUtils.isNotEmpty accepts the image list; the whole
				// list and the clicked index go to TouchGalleryActivity inside one Serializable
				// under the key "touchGalleryItems".
				if(StringUtils.isNotEmpty(item.getImages())){
					List<String> images = item.getImages();
					Intent it = new Intent();
					it.setClass(context, TouchGalleryActivity.class);
					com.veldania.souyue.module.TouchGallerySerializable tg = new com.veldania.souyue.module.TouchGallerySerializable();
					tg.setItems(images);
					tg.setClickIndex(pos);
					Bundle bd = new Bundle();
					bd.putSerializable("touchGalleryItems",tg);
					it.putExtras(bd);
					context.startActivity(it);
				}
				
				
			}
	}
	/**
	 * <设置View数据>
	 * @param baseHolder
	 * @param item
	 */
	private void setViewData(BaseViewHolder baseHolder, CircleResponseResultItem item)
    {
		// The SRP word and id are read once into finals so the click listener set below keeps this
		// row's values even after the holder is reused.
		final String srpWord = item.getSrp_word();
		final String srpId = item.getSrp_id();
        baseHolder.nickname.setText(  item.getNickname());
        baseHolder.create_time.setText(StringUtils.convertDate(item.getCreate_time()));
        baseHolder.follow_num.setText(item.getFollow_num());
        // The reply field shows good_num and falls back to reply_num when good_num is null or
        // empty. For example, good_num "" with reply_num "8" shows 8.
        baseHolder.reply_num.setText(item.getGood_num());
        if(TextUtils.isEmpty(item.getGood_num())){
        	baseHolder.reply_num.setText(item.getReply_num());
        }
        

        baseHolder.srp_word.setText(srpWord);
        String userImage = item.getUser_image();
        // With no avatar URL, any pending load for this recycled image view is cancelled first, so
        // a late bitmap from the previous row cannot overwrite the default logo.
        if(userImage != null && !"".equals(userImage)){
        	imgloader.displayImage(item.getUser_image(), baseHolder.user_image, options);
        }else{
        	imgloader.cancelDisplayTask(baseHolder.user_image);
        	baseHolder.user_image.setImageResource(R.drawable.default_logo);
        }
        // A new listener is set on every bind, so a recycled row opens SRPActivity with its
        // current word and id.
        baseHolder.srp_word.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		Intent intent = new Intent(context, SRPActivity.class);
    			intent.putExtra("keyword", srpWord);
    			intent.putExtra("srpId", srpId);
    			context.startActivity(intent);
        	}
        });
        
    }

	/**
	 * Runs only when a view is first inflated. Every id looked up here must exist in all four row
	 * layouts, since later binds call setText and setVisibility on these fields.
	 */
	private void getView(View convertView, BaseViewHolder baseHolder)
    {
        baseHolder.title = (TextView) convertView.findViewById(R.id.tv_cricle_title);
        baseHolder.brief = (TextView) convertView.findViewById(R.id.tv_cricle_brief);
        baseHolder.nickname = (TextView) convertView.findViewById(R.id.tv_cricle_nickname);
        baseHolder.create_time = (TextView) convertView.findViewById(R.id.tv_cricle_create_time);
        baseHolder.follow_num = (TextView) convertView.findViewById(R.id.tv_cricle_follow_num);
        baseHolder.reply_num = (TextView) convertView.findViewById(R.id.tv_cricle_reply_num);
        baseHolder.layout_title_icon = (RelativeLayout) convertView.findViewById(R.id.rl_cricle_title_icon);
        baseHolder.user_image = (ImageView) convertView.findViewById(R.id.iv_cricle_list_item_bottom_photo);
        baseHolder.srp_word = (TextView) convertView.findViewById(R.id.tv_cricle_srp_word);
    }
	/**
	 * <判断条件是否显示>
	 * @param holder
	 * @param item
	 */
	private void isDisplay(BaseViewHolder holder,CircleResponseResultItem item) {
		// The title row and icons are set first; the brief is then shown with its text, or set to
		// GONE when it is null or empty.
		int top = item.getTop_status();
		int prime = item.getIs_prime();
		String title = item.getTitle();
		String brief = item.getBrief();
		isDisplayTopPrimeIcon(holder,top,prime,title);
		if(brief!=null&&!"".equals(brief)){
			holder.brief.setText(item.getBrief());
			holder.brief.setVisibility(View.VISIBLE);
		}else{
			holder.brief.setVisibility(View.GONE);
		}
	}
	/**
	 * <显示置顶和精华图标>
	 * @param holder
	 * @param top
	 * @param prime
	 * @param title
	 */
	private void isDisplayTopPrimeIcon(BaseViewHolder holder,
			int top, int prime, String title) {
		// Each icon sits on a placeholder space at the front of the text, and an ImageSpan over
		// that one character draws the icon in its place. For a pinned, featured post titled
		// "News", the text becomes "    News": character 0 draws the pinned icon, character 1 the
		// featured icon, and the two spaces left over separate the icons from the title.
		if(isAddfine){
			if(title!=null&&!"".equals(title)){
				
				SpannableStringBuilder spannableString = new SpannableStringBuilder(title);
				if (top == 1) // 置顶
				{
					// Margins change only when the title row is coming back from GONE, as after a
					// recycled row that hid it. With the title row showing, the brief gets a top
					// margin of 0 and side margins of 12dp.
					if(holder.layout_title_icon.getVisibility() == View.GONE){
						holder.params.setMargins(dip2px(context, 12),dip2px(context, 0), dip2px(context, 12), 0);
						holder.brief.setLayoutParams(holder.params);
						holder.layout_title_icon.setVisibility(View.VISIBLE);
					}
					if (prime == 1) // 精华
					{
						spannableString.insert(0, "    ");
						Drawable imgSpanPrime = holder.imgSpanPrime.getDrawable();
						// The featured icon's left bound moves to 12 pixels, shifting it right of
						// the pinned icon next to it. The holder keeps its drawable between binds,
						// so branches that show the featured icon alone set the left bound back to
						// 0.
						imgSpanPrime.setBounds(12, 0, imgSpanPrime.getIntrinsicWidth(), imgSpanPrime.getIntrinsicHeight());
						spannableString.setSpan(holder.imgSpanTop, 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableString.setSpan(holder.imgSpanPrime, 1, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else // 不是精华
					{
						spannableString.insert(0, "   ");
						Drawable imgSpanTop = holder.imgSpanTop.getDrawable();
						imgSpanTop.setBounds(0, 0, imgSpanTop.getIntrinsicWidth(), imgSpanTop.getIntrinsicHeight());
						spannableString.setSpan(holder.imgSpanTop, 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else // 不是置顶
				{
					if (prime == 1) // 精华
					{
						spannableString.insert(0, "   ");
						if(holder.layout_title_icon.getVisibility() == View.GONE){
							holder.params.setMargins(dip2px(context, 12),dip2px(context, 0), dip2px(context, 12), 0);
							holder.brief.setLayoutParams(holder.params);
							holder.layout_title_icon.setVisibility(View.VISIBLE);
						}
						spannableString.clearSpans();
						Drawable imgSpanPrime = holder.imgSpanPrime.getDrawable();
						Rect rect = imgSpanPrime.getBounds();
						if(rect.left != 12)
							rect.left = 0;
						imgSpanPrime.setBounds(0, 0, imgSpanPrime.getIntrinsicWidth(), imgSpanPrime.getIntrinsicHeight());
						spannableString.setSpan(holder.imgSpanPrime, 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else{
						if(holder.layout_title_icon.getVisibility() == View.GONE){
							// With a title but no icons, the brief's top margin is 12dp, not 0.
							holder.params.setMargins(dip2px(context, 12),dip2px(context, 12), dip2px(context, 12), 0);
							holder.brief.setLayoutParams(holder.params);
							holder.layout_title_icon.setVisibility(View.VISIBLE);
						}
					}
				}
				holder.title.setText(spannableString);
			}else{
				// With no title, the text holds only the placeholder spaces, so the row shows just
				// the icons: two spaces for both icons, one for a single icon.
				SpannableStringBuilder spannableString = new SpannableStringBuilder();
				if (top == 1) // 置顶
				{
					if(holder.layout_title_icon.getVisibility() == View.GONE){
						holder.params.setMargins(dip2px(context, 12),dip2px(context, 0), dip2px(context, 12), 0);
						holder.brief.setLayoutParams(holder.params);
						holder.layout_title_icon.setVisibility(View.VISIBLE);
					}
					if (prime == 1) // 精华
					{
						spannableString.insert(0, "  ");
						Drawable imgSpanPrime = holder.imgSpanPrime.getDrawable();
						imgSpanPrime.setBounds(12, 0, imgSpanPrime.getIntrinsicWidth(), imgSpanPrime.getIntrinsicHeight());
						spannableString.setSpan(holder.imgSpanTop, 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableString.setSpan(holder.imgSpanPrime, 1, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else // 不是精华
					{
						spannableString.insert(0, " ");
						Drawable imgSpanTop = holder.imgSpanTop.getDrawable();
						imgSpanTop.setBounds(0, 0, imgSpanTop.getIntrinsicWidth(), imgSpanTop.getIntrinsicHeight());
						spannableString.setSpan(holder.imgSpanTop, 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else // 不是置顶
				{
					if (prime == 1) // 精华
					{
						spannableString.insert(0, " ");
						if(holder.layout_title_icon.getVisibility() == View.GONE){
							holder.params.setMargins(dip2px(context, 12),dip2px(context, 0), dip2px(context, 12), 0);
							holder.brief.setLayoutParams(holder.params);
							holder.layout_title_icon.setVisibility(View.VISIBLE);
						}
						Drawable imgSpanPrime = holder.imgSpanPrime.getDrawable();
						imgSpanPrime.setBounds(0, 0, imgSpanPrime.getIntrinsicWidth(), imgSpanPrime.getIntrinsicHeight());
						spannableString.setSpan(holder.imgSpanPrime, 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else{
						// No title and no icons: the title row is hidden, and the brief gets a
						// 12dp top margin instead.
						holder.params.setMargins(dip2px(context, 12),dip2px(context, 12), dip2px(context, 12), 0);
						holder.brief.setLayoutParams(holder.params);
						holder.layout_title_icon.setVisibility(View.GONE);
					}
				}
				holder.title.setText(spannableString);
			}
		}else{
			// Without icon mode, the title row is shown only when the title is not null or empty.
			if(title!=null&&!"".equals(title)){
				holder.layout_title_icon.setVisibility(View.VISIBLE);
				holder.title.setText(title);
			}else{
				holder.layout_title_icon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Holder for the three-picture layout; getView fills the three image views when the row is
	 * first inflated.
	 */
	public static class ViewHolderPic3 extends BaseViewHolder
	{
		public ViewHolderPic3(Context context) {
			super(context);
		}

		public ImageView iv_item_pic1;
		public ImageView iv_item_pic2;
		public ImageView iv_item_pic3;
	}

	public static class ViewHolderPic2 extends BaseViewHolder
	{
		public ViewHolderPic2(Context context) {
			super(context);
		}

		public ImageView iv_item_pic1;
		public ImageView iv_item_pic2;
	}
	
	public  static  class ViewHolderPic1 extends BaseViewHolder
	{

		public ViewHolderPic1(Context context) {
			super(context);
		}

		public ImageView iv_item_pic1;
	}
	
	/**
	 * Holds the views shared by every row layout, plus the icon spans and brief layout params that
	 * isDisplayTopPrimeIcon changes.
	 */
	public static class BaseViewHolder
	{
		public TextView title;
		public TextView brief;
		public TextView nickname;
		public TextView create_time;
		public TextView follow_num;
		public TextView reply_num;
		public RelativeLayout layout_title_icon;
        public String brife_txt;
        public ViewGroup container;
        public String images;
        public TextView top;
        public TextView prime;
        public LinearLayout.LayoutParams params;
        public Context context;
        public ImageSpan imgSpanTop ;
        public ImageSpan imgSpanPrime ;
        public ImageView user_image;
        public TextView srp_word;
        
        /**
         * Each holder loads its own drawables and builds its own spans, so bounds set on one row's
         * icons do not move another row's. The icons start at their natural size and sit on the
         * text baseline area through ALIGN_BOTTOM.
         */
        BaseViewHolder(Context context){
        	this.context = context;
        	Drawable drawable_top = context.getResources().getDrawable(R.drawable.cricle_list_top_icon);
			drawable_top.setBounds(0, 0, drawable_top.getIntrinsicWidth(), drawable_top.getIntrinsicHeight());
			Drawable drawable_prime = context.getResources().getDrawable(R.drawable.cricle_list_prime_icon);
			drawable_prime.setBounds(0, 0, drawable_prime.getIntrinsicWidth(), drawable_prime.getIntrinsicHeight());
			imgSpanTop = new ImageSpan(drawable_top,ImageSpan.ALIGN_BOTTOM);
        	imgSpanPrime = new ImageSpan(drawable_prime,ImageSpan.ALIGN_BOTTOM);
        	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
	}

	/**
	 * A null list becomes an empty one, so later calls on datas never meet null. The list is
	 * swapped and redrawn, and isRefresh is cleared.
	 */
	public synchronized void addDatas(List<CircleResponseResultItem> datas)
	{
		this.datas = datas != null ? datas : new ArrayList<CircleResponseResultItem>();
		notifyDataSetChanged();
		isRefresh = false;
	}

	/**
	 * Appends at the end, so getLastId then gives the last new item. The argument must not be
	 * null; the view redraws only when at least one item was added.
	 */
	public synchronized void addMore(List<CircleResponseResultItem> datas)
	{
		this.datas.addAll(datas);
		if (datas.size() > 0)
		{
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Empties the shared list in place, so the caller's list that addDatas stored is emptied too.
	 */
	public void clearDatas()
	{
		if (datas != null)
		{
			datas.clear();
		}
		notifyDataSetChanged();
	}

	public void setLoadingDataListener(LoadingDataListener loadingDataListener)
	{
		this.loadingDataListener = loadingDataListener;
	}
	
	/**
	 * One set of options used by every image load in this adapter: disk and memory caching, with
	 * default_logo as the placeholder.
	 */
	private DisplayImageOptions options;
	private ImageLoader imgloader;
	protected LayoutInflater viewInflater;
	protected  int width;
	protected  int height;
	protected View inflateView(int layoutId)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 取得布局加载器
		// Inflated with no parent; ListView attaches the returned row itself.
		View v = inflater.inflate(layoutId, null);
		return v;
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 12dp at density
	 * 1.33 gives 15.96 + 0.5 = 16.46, which becomes 16.
	 */
	public static int dip2px(Context context, float dpValue) {
	       final float scale = context.getResources().getDisplayMetrics().density;
	       return (int) (dpValue * scale + 0.5f);
	        }

	    /**
	     * The reverse conversion with the same rounding. For example, 30px at density 2.0 gives 15
	     * + 0.5, which becomes 15.
	     */
	    public static int px2dip(Context context, float pxValue) {
	       final float scale = context.getResources().getDisplayMetrics().density;
	       return (int) (pxValue / scale + 0.5f);
	      }

	/** 设置可回收的item类型数量 */
	protected void setMaxCount(int n)
	{
		type_max_count = n + 1;
	}

	/**
	 * 加载图片
	 * 
	 * @param view
	 * @param imgUrl
	 */
	protected void getImageByAquery(View view, String imgUrl)
	{
		((AQuery) aq.id(view)).image(imgUrl, true, true, 0, 0, null, -1);
	}
	
	/**
	 * 
	 * <处理删除，置顶，取消置顶，加精，取消加精相应>
	 * @param item
	 * @param type
	 */
	private void updateSingleRow(CircleResponseResultItem item,int type)
    {
        // Pinned rows are counted before any change, so a new unpinned post goes just below them.
        // For example, with rows [pinned A, pinned B, C], topCount is 2.
        if (item != null)
        {
            long blog_id_new = item.getBlog_id();
            int topCount = 0;
            for (int i = 0; i < datas.size(); i++)
            {
            	CircleResponseResultItem item_old = datas.get(i);
            	int top = item_old.getTop_status();
                if (top == 1) //置顶状态
                {
                	topCount++;
                }
            }
            // Type 1 inserts the post: a pinned one at index 0, any other one at topCount, which
            // in the example above puts it between B and C.
            if(type == 1){
            	int newTopStatus = item.getTop_status();
                if(newTopStatus == 1){
                	datas.add(0, item);
                }else{
                	datas.add(topCount, item);
                }
                notifyDataSetChanged();
            }else{
        	// Type 3 removes the first row with the same blog_id. If no row matches, the loop
        	// below also finds none, and nothing changes.
        	if(type == 3){
        		for (int i = 0; i < datas.size(); i++)
                {
            		CircleResponseResultItem item_old = datas.get(i);
                    long blog_id_old = item_old.getBlog_id();
                    if (blog_id_new == blog_id_old)
                    {
                        datas.remove(i);
                        notifyDataSetChanged();
                        return;
                    }
                }
        	}
            // Any other type copies the new field values onto the first row with the same blog_id.
            // The row object stays in place, and the redraw shows the new values.
            for (int i = 0; i < datas.size(); i++)
            {
            	CircleResponseResultItem item_old = datas.get(i);
                long blog_id_old = item_old.getBlog_id();
                if (blog_id_new == blog_id_old)
                {
                    int top = item_old .getTop_status();
                    item_old.setBrief(item.getBrief());
                    item_old.setNickname(item.getNickname());
                    item_old.setUser_image(item.getUser_image());
                    item_old.setTitle(item.getTitle());
                    item_old.setCreate_time(item.getCreate_time());
                    item_old.setInterest_id(item.getInterest_id());
                    item_old.setImages(item.getImages());
                    item_old.setUser_id(item.getUser_id());
                    item_old.setIs_prime(item.getIs_prime());
                    item_old.setTop_day(item.getTop_day());
                    item_old.setTop_status(item.getTop_status());
                    item_old.setGood_num(item.getGood_num());
                    
                    notifyDataSetChanged();
                    return;
                }
            }
            }
        }
    }

	/**
	 * 接收条目变更（obj为条目，arg1为操作类型），刷新对应行
	 */
	private Handler mHandler = new Handler()
	{
		// Without a Looper argument, the Handler runs on the thread that built the adapter.
		// msg.obj must be a CircleResponseResultItem and arg1 the operation type used by
		// updateSingleRow.
		@Override
		public void handleMessage(Message msg)
		{
			updateSingleRow((CircleResponseResultItem) msg.obj, msg.arg1);
		}
	};
	
	@Override
	public void onClick(View v)
	{
		// Only the get_more view is handled: it clears the network-error flag and redraws the
		// list.
		switch (v.getId())
		{
			case R.id.get_more:
			{
				isNetError=false;
				notifyDataSetChanged();
			}
		}
	}
	
}
