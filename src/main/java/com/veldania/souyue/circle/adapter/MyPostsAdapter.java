/*
 * Backs a ListView of circle posts, picking one of four row layouts per item by the item's post
 * layout type, which gives a row with no pictures or with one, two or three. getView inflates a
 * layout on first use, gathers its child views into a holder stored as the view's tag, and on
 * later calls rebinds the recycled view through that same holder. Binding fills the text fields
 * and loads the avatar and post images through a shared Universal Image Loader instance and
 * options. Tapping the keyword opens SRPActivity. addDatas replaces the backing list, addMore
 * appends to it, clearDatas empties it, and getLastId reads the last item's blog id.
 */
package com.veldania.souyue.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.veldania.souyue.circle.model.CircleResponseResultItem;
import com.veldania.souyue.module.TouchGallerySerializable;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * 我的帖子的适配器
 */
public class MyPostsAdapter extends BaseAdapter {
	
	/**
	 * View-type values that getView matches against getPostLayoutType() to choose the layout and
	 * the holder class; each value equals the number of picture slots in that row.
	 */
	protected static final int TYPE_ITEM_PIC_NO = 0;

	protected static final int TYPE_ITEM_PIC_ONE = 1;

	protected static final int TYPE_ITEM_PIC_TWO = 2;

	protected static final int TYPE_ITEM_PIC_THREE = 3;
	
	protected int width;
	protected int height;
	
	private AQuery aq;
	
	/**
	 * Backing list. addDatas swaps in the caller's list by reference, so later addMore and
	 * clearDatas change that same list object.
	 */
	protected List<CircleResponseResultItem> datas = new ArrayList<CircleResponseResultItem>();
	protected LayoutInflater viewInflater;
	
	public boolean isRefresh = false;
	/**
	 * Set by setMaxCount to the highest type plus one; with TYPE_ITEM_PIC_THREE this is 4, and
	 * getViewTypeCount reports it so ListView keeps a separate recycle pool for each layout.
	 */
	protected int type_max_count = 0;    //类型总数
	protected LoadingDataListener loadingDataListener;
	public View waiting;
	public boolean isNetError = false;
	protected boolean hasMoreItems = true;
	protected View getMore;
	private ImageLoader imgloader;
	/**
	 * Shared image options: results are cached in memory and on disc, and default_logo is shown
	 * while a load is pending.
	 */
	private DisplayImageOptions options;
	
	private boolean isAddfine = false;
	private String channelTime;
	
	private Context context;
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
	 * Ignores type and delegates with isAddfine false.
	 */
	public MyPostsAdapter(Context context, AQuery aq, int type){
		this(context,aq,false);
	}
	
	/**
	 * Every row shares the view-type count, the ImageLoader singleton and the display options set
	 * up here.
	 */
	public MyPostsAdapter(Context context, AQuery aq, boolean isAddfine){
		this.context = context;
		this.aq = aq;
		this.isAddfine = isAddfine;
		setMaxCount(TYPE_ITEM_PIC_THREE);
		imgloader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
		.cacheInMemory(true).showStubImage(R.drawable.default_logo).displayer(new SimpleBitmapDisplayer())
		.build();
	}
	
	/**
	 * Blog id of the last loaded item, or 0 when the list is null or empty; for ids 9, 7, 5 it
	 * returns 5.
	 */
	public long getLastId(){
		return (datas!=null&&datas.size()>0)?datas.get(datas.size()-1).getBlog_id():0;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public CircleResponseResultItem getItem(int position) {
		// Returns null instead of throwing when position is at or past the end of the list.
		return (datas.size() > position) ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position itself as the id, so both position 0 and any out-of-range position
		// yield 0.
		if (datas.size() == 0 || position >= datas.size()) {
			return 0;
		} else {
			return position;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return type_max_count;
	}
	
	@Override
	public int getItemViewType(int position) {
		// BaseAdapter's default of 0 (TYPE_ITEM_PIC_NO) is kept when the position is out of range
		// or the item is null.
		int type = super.getItemViewType(position);
		int len = datas.size();
		if (len > 0 && position < len) {
			CircleResponseResultItem item = (CircleResponseResultItem) datas.get(position);
			if (item != null) {
				type = item.getPostLayoutType();
			}
		}
		return type;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// The type is computed before the branch so that the recycled path and the new-view path
		// use the same layout and holder.
		final int type = getItemViewType(position);

		if (null != datas) {
			final CircleResponseResultItem item = datas.get(position);
			// Reuse relies on ListView passing back a view from the same type's pool, so the tag
			// cast to this type's holder class matches.
			if (convertView != null && convertView.getTag() != null) {
				switch (type) {
				case MyPostsAdapter.TYPE_ITEM_PIC_NO:
					BaseViewHolder baseHolder = (BaseViewHolder) convertView.getTag();
					isDisplay(baseHolder,item);
					setViewData(baseHolder, item);
					break;
				case MyPostsAdapter.TYPE_ITEM_PIC_ONE:
					ViewHolderPic1 holderPic1 = (ViewHolderPic1) convertView.getTag();
					isDisplay(holderPic1,item);
					if (holderPic1.iv_item_pic1 != null && item.getImages().size() > 0) {
						imgloader.displayImage((String)item.getImages().get(0), holderPic1.iv_item_pic1,options);
					}
					setViewData(holderPic1, item);
					break;
				case MyPostsAdapter.TYPE_ITEM_PIC_TWO:
					ViewHolderPic2 holderPic2 = (ViewHolderPic2) convertView.getTag();
					isDisplay(holderPic2,item);
					if (holderPic2.iv_item_pic1 != null) {
						// Image URLs are read by index with no size check here, so a type-2 item
						// must carry at least two URLs in getImages().
						imgloader.displayImage((String)item.getImages().get(0), holderPic2.iv_item_pic1,options);
					}
					if (holderPic2.iv_item_pic2 != null) {
						imgloader.displayImage((String)item.getImages().get(1), holderPic2.iv_item_pic2,options);
					}
					setViewData(holderPic2, item);
					break;
				case MyPostsAdapter.TYPE_ITEM_PIC_THREE:
					ViewHolderPic3 holderPic3 = (ViewHolderPic3) convertView.getTag();
					isDisplay(holderPic3,item);
					if (holderPic3.iv_item_pic1 != null) {
						imgloader.displayImage((String)item.getImages().get(0), holderPic3.iv_item_pic1,options);
					}
					if (holderPic3.iv_item_pic2 != null) {
						imgloader.displayImage((String)item.getImages().get(1), holderPic3.iv_item_pic2,options);
					}
					if (holderPic3.iv_item_pic3 != null) {
						imgloader.displayImage((String)item.getImages().get(2), holderPic3.iv_item_pic3,options);
					}
					setViewData(holderPic3, item);
					break;
				default:
					break;
				}
			} else {
				// No reusable view: inflate this type's layout, fill the holder, bind the data,
				// then tag the view with the holder so a later call can reuse it.
				switch (type) {
				case MyPostsAdapter.TYPE_ITEM_PIC_NO:
					BaseViewHolder baseHolder = new BaseViewHolder(context);
					convertView = inflateView(R.layout.cricle_list_item_nopic);
					// Fills the base text and avatar fields first; the picture views that only
					// this layout has are looked up just after.
					getView(convertView, baseHolder);
					isDisplay(baseHolder,item);
					setViewData(baseHolder, item);
					convertView.setTag(baseHolder);
					break;
				case MyPostsAdapter.TYPE_ITEM_PIC_ONE:
					ViewHolderPic1 holderPic1 = new ViewHolderPic1(context);
					convertView = inflateView(R.layout.cricle_list_item_pic1);
					getView(convertView, holderPic1);
					// The picture views share the ids iv_cricle_pic1..3 across the picture
					// layouts, and each holder subclass keeps only as many as its layout has.
					holderPic1.iv_item_pic1 = (ImageView) convertView.findViewById(R.id.iv_cricle_pic1);
					isDisplay(holderPic1,item);
					if (holderPic1.iv_item_pic1 != null) {
						imgloader.displayImage((String)item.getImages().get(0), holderPic1.iv_item_pic1,options);
					}
					setViewData(holderPic1, item);
					convertView.setTag(holderPic1);
					break;
				case MyPostsAdapter.TYPE_ITEM_PIC_TWO:
					ViewHolderPic2 holderPic2 = new ViewHolderPic2(context);
					convertView = inflateView(R.layout.cricle_list_item_pic2);
					getView(convertView, holderPic2);
					holderPic2.iv_item_pic1 = (ImageView) convertView.findViewById(R.id.iv_cricle_pic1);
					holderPic2.iv_item_pic2 = (ImageView) convertView.findViewById(R.id.iv_cricle_pic2);
					isDisplay(holderPic2,item);
					if (holderPic2.iv_item_pic1 != null) {
						imgloader.displayImage((String)item.getImages().get(0), holderPic2.iv_item_pic1,options);
					}
					if (holderPic2.iv_item_pic2 != null) {
						imgloader.displayImage((String)item.getImages().get(1), holderPic2.iv_item_pic2,options);
					}
					setViewData(holderPic2, item);
					convertView.setTag(holderPic2);
					break;
				case MyPostsAdapter.TYPE_ITEM_PIC_THREE:
					ViewHolderPic3 holderPic3 = new ViewHolderPic3(context);
					convertView = inflateView(R.layout.cricle_list_item_pic3);
					getView(convertView, holderPic3);
					holderPic3.iv_item_pic1 = (ImageView) convertView.findViewById(R.id.iv_cricle_pic1);
					holderPic3.iv_item_pic2 = (ImageView) convertView.findViewById(R.id.iv_cricle_pic2);
					holderPic3.iv_item_pic3 = (ImageView) convertView.findViewById(R.id.iv_cricle_pic3);
					isDisplay(holderPic3,item);
					if (holderPic3.iv_item_pic1 != null) {
						imgloader.displayImage((String)item.getImages().get(0), holderPic3.iv_item_pic1,options);
					}
					if (holderPic3.iv_item_pic2 != null) {
						imgloader.displayImage((String)item.getImages().get(1), holderPic3.iv_item_pic2,options);
					}
					if (holderPic3.iv_item_pic3 != null) {
						imgloader.displayImage((String)item.getImages().get(2), holderPic3.iv_item_pic3,options);
					}
					setViewData(holderPic3, item);
					convertView.setTag(holderPic3);
					break;
				// A type outside 0..3 is neither inflated nor bound, so convertView is returned
				// unchanged.
				default:
					break;
				}
			}
		}
		return convertView;
	
	}
	
	/***
	 * 为图片设置点击浏览大图的监听
	 * 
	 * @param obj
	 * @param item
	 */
	private void browserPic(Object obj, CircleResponseResultItem item) {
		// Gives each picture view a listener that carries its slot index, 0 to 2, so the gallery
		// opens on the tapped image; a null holder is ignored.
		if (obj != null) {
			if (obj instanceof ViewHolderPic3) {
				((ViewHolderPic3) obj).iv_item_pic1
						.setOnClickListener(new BrowserPicListener(item, 0));
				((ViewHolderPic3) obj).iv_item_pic2
						.setOnClickListener(new BrowserPicListener(item, 1));
				((ViewHolderPic3) obj).iv_item_pic3
						.setOnClickListener(new BrowserPicListener(item, 2));
			} else if (obj instanceof ViewHolderPic2) {
				((ViewHolderPic2) obj).iv_item_pic1
						.setOnClickListener(new BrowserPicListener(item, 0));
				((ViewHolderPic2) obj).iv_item_pic2
						.setOnClickListener(new BrowserPicListener(item, 1));
			} else if (obj instanceof ViewHolderPic1) {
				((ViewHolderPic1) obj).iv_item_pic1
						.setOnClickListener(new BrowserPicListener(item, 0));
			}
		}
	}
	
	/**
	 * Keeps the post and the index of the tapped picture, for use when the click happens.
	 */
	private class BrowserPicListener implements android.view.View.OnClickListener {

		private CircleResponseResultItem item;
		private int pos;

		public BrowserPicListener(CircleResponseResultItem item, int pos) {
			this.item = item;
			this.pos = pos;
		}
		@Override
		public void onClick(View v) {
			// Only opens the gallery when the image list is not empty. It sends the full URL list
			// and the tapped index in a TouchGallerySerializable under the key
			// "touchGalleryItems".
			if (StringUtils.isNotEmpty(item.getImages())) {
				List<String> images = item.getImages();
				Intent intent = new Intent();
				intent.setClass(context, TouchGalleryActivity.class);
				TouchGallerySerializable tg = new TouchGallerySerializable();
				tg.setItems(images);
				tg.setClickIndex(pos);
				Bundle extras = new Bundle();
				extras.putSerializable("touchGalleryItems",	tg);
				intent.putExtras(extras);
				context.startActivity(intent);
			}
		}
	}
	
	

	/**
	 * 设置item布局中数据源
	 * 
	 * @param holder
	 * @param item
	 */
	private void setViewData(BaseViewHolder holder, CircleResponseResultItem item) {
		
		// Copied into finals so the keyword click listener below can capture them.
		final String srpWord = item.getSrp_word();
		final String srpId = item.getSrp_id();
		holder.nickname.setText(item.getNickname());
		holder.create_time.setText(StringUtils.convertDate(item
				.getCreate_time()));
		holder.follow_num.setText(item.getFollow_num());
		holder.reply_num.setText(item.getGood_num());
		holder.title.setText(item.getTitle());
		// The reply_num view shows good_num and falls back to reply_num when good_num is null or
		// empty. For example, good_num "" and reply_num "12" display "12".
		if(TextUtils.isEmpty(item.getGood_num())){
			holder.reply_num.setText(item.getReply_num());
		}
		holder.srp_word.setText(srpWord);
		String user_image = item.getUser_image();
		// When the avatar URL is missing, any pending load on this recycled ImageView is cancelled
		// so an earlier row's image can't land later, then default_logo is set.
		if (user_image != null && !"".equals(user_image)) {
			imgloader.displayImage(item.getUser_image(), holder.user_image,
					options);
		} else {
			imgloader.cancelDisplayTask(holder.user_image);
			holder.user_image.setImageResource(R.drawable.default_logo);
		}
		
		// A fresh listener is attached on every bind, replacing the one a recycled view had from
		// its earlier row, so the click always carries this item's keyword and srpId.
		holder.srp_word.setOnClickListener(new View.OnClickListener() { // 关键字跳SRP
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								SRPActivity.class);
						intent.putExtra("keyword", srpWord);
						intent.putExtra("srpId", srpId);
						context.startActivity(intent);
					}
				});
		
	}
	
	/**
	 * Looks up the views that all four layouts share by id; a view missing from a layout is left
	 * null in the holder.
	 */
	private void getView(View convertView, BaseViewHolder baseHolder) {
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

	private void isDisplay(BaseViewHolder holder,
			CircleResponseResultItem item) {

		item.getTop_status();
		item.getIs_prime();
		item.getTitle();
		item.getBrief();

	}

	/**
	 * Replaces the list instead of copying it; notifies only for a non-null list and always clears
	 * isRefresh.
	 */
	public synchronized void addDatas(List<CircleResponseResultItem> datas) {
		this.datas = datas;
		if (datas != null) {
			notifyDataSetChanged();
		}
		isRefresh = false;
	}

	public synchronized void addMore(List<CircleResponseResultItem> datas) {
		// Appends to the current backing list, which may be the caller's list from addDatas, and
		// redraws only when something was actually added.
		this.datas.addAll(datas);
		if (datas.size() > 0) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Empties the list in place and always notifies, so the ListView redraws as empty.
	 */
	public void clearDatas() {
		if (datas != null)
			datas.clear();
		notifyDataSetChanged();
	}

	public void setLoadingDataListener(LoadingDataListener loadingDataListener) {
		this.loadingDataListener = loadingDataListener;
	}

	protected View inflateView(int res) {
		// Inflated with no parent, so the returned view is attached only when ListView adds it.
		return ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(res,
				null);
	}
	
	/**
	 * 根据手机的分辨率从 dip单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel by adding 0.5 before truncating. At density 1.5, 11dp gives
		// 16.5 + 0.5 = 17px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse. At density 2.0, 25px gives 12.5 + 0.5 = 13dp.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * The argument is the highest 0-based type value, so one is added to get the count; passing 3
	 * yields 4.
	 */
	protected void setMaxCount(int maxRequestPage) {
		type_max_count = maxRequestPage + 1;
	}
	
	/**
	 * Holds the views shared by every layout. Its constructor also builds the top and prime
	 * ImageSpans and a wrap-content LayoutParams once per holder rather than on each bind.
	 */
	public static class BaseViewHolder {
		public ViewGroup container;
		public TextView title;
		public TextView brief;
		public TextView nickname;
		public TextView create_time;
		public TextView follow_num;
		public TextView reply_num;
		// 置顶，精品
		public TextView top;
		public TextView prime;
		public TextView srp_word;
		public ImageView user_image;
		public RelativeLayout layout_title_icon;
		public String images;
		public String brife_txt;

		public ImageSpan imgSpanTop;
		public ImageSpan imgSpanPrime;
		public Context context;
		public LinearLayout.LayoutParams params;

		BaseViewHolder(Context context) {
			this.context = context;
			Drawable drawable_top = context.getResources().getDrawable(R.drawable.cricle_list_top_icon);
			// ImageSpan draws its drawable within the drawable's bounds, so the bounds are set to
			// the intrinsic size; left unset they would be empty and nothing would show.
			drawable_top.setBounds(0, 0, drawable_top.getIntrinsicWidth(), drawable_top.getIntrinsicHeight());
			Drawable drawable_prime = context.getResources().getDrawable(R.drawable.cricle_list_prime_icon);
			drawable_prime.setBounds(0, 0, drawable_prime.getIntrinsicWidth(), drawable_prime.getIntrinsicHeight());
			imgSpanTop = new ImageSpan(drawable_top, ImageSpan.ALIGN_BOTTOM);
			imgSpanPrime = new ImageSpan(drawable_prime,ImageSpan.ALIGN_BOTTOM);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}
	
	/**
	 * Adds the single picture view that getView looks up after inflating cricle_list_item_pic1.
	 */
	public static class ViewHolderPic1 extends BaseViewHolder {

		public ImageView iv_item_pic1;

		public ViewHolderPic1(Context context) {
			super(context);
		}
	}

	/**
	 * Adds the two picture views of cricle_list_item_pic2.
	 */
	public static class ViewHolderPic2 extends BaseViewHolder {

		public ImageView iv_item_pic1;
		public ImageView iv_item_pic2;

		public ViewHolderPic2(Context context) {
			super(context);
		}
	}

	/**
	 * Adds the three picture views of cricle_list_item_pic3.
	 */
	public static class ViewHolderPic3 extends BaseViewHolder {

		public ImageView iv_item_pic1;
		public ImageView iv_item_pic2;
		public ImageView iv_item_pic3;
		
		public ViewHolderPic3(Context context) {
			super(context);
		}
	}
	
	/**
	 * 使用Aquery请求网络图片缓存处理
	 */
	protected void getImageByAquery(View view, String url) {
		// Loads the URL into the view through the AQuery given to the constructor, with memory and
		// file caching both on.
		aq.id(view).image(url, true, true, 0, 0, null, -1);
	}

}
