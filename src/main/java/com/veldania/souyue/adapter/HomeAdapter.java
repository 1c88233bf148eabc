/*
 * Binds a list of SearchResultItem rows, choosing a row layout per item and filling its title and
 * images. getView builds a row through getCurrentView only when no tagged view can be reused,
 * keeping a ViewHolder as the tag, then fills it through setViewData. Both steps take the row type
 * from getItemViewType, which is 0 while imgAble is false and otherwise the item's newsLayoutType.
 * Picture sizes are worked out once in the constructor from the device width. addDatas replaces
 * the list, addMore appends to it, and getLastId reports the last item's id.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.util.CircleUtils;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {

	private boolean hasMoreItems;
	private String channelTime;
	private List<SearchResultItem> listItems;
	private LayoutInflater viewInflater;
	private Context context;
	private boolean imgAble;
	private final ImageLoader imgloader;
	/**
	 * Caches on disk and in memory, and clears a recycled ImageView before loading so it does not
	 * show the previous row's picture.
	 */
	private final DisplayImageOptions options;
	// 获取屏幕宽度 宽度等分为3分，除去边界和中间宽度
	private int deviceWidth;
	protected int width;// 图片宽度
	protected int height;// 图片高度

	private int width08;
	private int height08;

	public HomeAdapter(Context context) {
		this.context = context;
		imgloader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.resetViewBeforeLoading(true).cacheInMemory(true).build();
		listItems = new ArrayList<SearchResultItem>();
		// 获取屏幕宽度
		deviceWidth = CircleUtils.getDeviceWidth(context);

		// 宽度等分为3分，除去边界和中间宽度
		width = (deviceWidth - dip2px(context, 48)) / 3;

		// Example: a 1080px screen at density 3 gives dip2px(48)=144, so width=(1080-144)/3=312
		// and height=208.
		height = width * 2 / 3;// 长宽2：3

		// Used by single-picture rows; continuing the example, 312*0.8=249.6 truncates to 249 and
		// 208*0.8=166.4 to 166.
		width08 = (int) (width * 0.8);
		height08 = (int) (height * 0.8);

	}
	
	/**
	 * Adding 0.5 before the int cast rounds positive results to nearest, e.g. 20dp at density 1.33
	 * gives 26.6+0.5, which becomes 27.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void setChannelTime(String channelTime) {
		this.channelTime = channelTime;
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	public void setImgAble(boolean imgAble) {
		this.imgAble = imgAble;
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view without a tag is rebuilt the same way as a missing one.
		if (convertView == null || convertView.getTag() == null) {
			ViewHolder holder = new ViewHolder();
			convertView = getCurrentView(position, convertView, holder);
			convertView.setTag(holder);
		}
		// Out-of-range positions skip binding, and any exception thrown while binding is caught
		// and ignored, so the row is returned as it was.
		if (listItems != null && listItems.size() > 0
				&& listItems.size() > (position)) {
			try {
				setViewData(position, (ViewHolder) convertView.getTag());
			} catch (Exception e) {
			}
		}
		return convertView;
	}

	private void updateItemColor(ViewHolder holder) {
		boolean hasRead = holder.searchResultItem.hasRead();

		if (holder.title != null) {
			// Read items get a lighter grey, unread items a darker one; both colours are fully
			// opaque.
			holder.title
					.setTextColor(hasRead ? 0xFF909090 : 0xFF303030);
		}
	}

	public String getChannelTime() {
		return channelTime;
	}

	public String getLastId() {
		if (listItems != null && listItems.size() > 0) {
			return listItems.get(listItems.size() - 1).id();
		}
		// Returned when the list is null or empty.
		return "0";
	}

	public void addMore(List<SearchResultItem> listItems) {
		// Appends into whichever list is current, which after addDatas is the caller's own list
		// object; an empty batch does not trigger a refresh.
		this.listItems.addAll(listItems);
		if (listItems.size() > 0)
			notifyDataSetChanged();
	}

	public synchronized void addDatas(List<SearchResultItem> datas) {
		// Keeps the caller's list reference instead of copying it, so later addMore calls change
		// that same list.
		this.listItems = datas;
		notifyDataSetChanged();
	}

	public List<SearchResultItem> getDatas() {
		return listItems;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions past the end keep the base type, which BaseAdapter reports as 0.
		int type = super.getItemViewType(position);
		int len = listItems.size();
		if (position < len) {
			if (!imgAble) {
				type = 0;
			} else {
				type = listItems.get(position).newsLayoutType();
			}
		}
		return type;
	}

	/**
	 * 获取当前items返回显示的view类型总个数
	 * 
	 * @return int view类型总个数
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	void setViewData(int position, ViewHolder holder) {
		int id = getItemViewType(position);
		String title = listItems.get(position).title();
		// Every type gets the plain title first; type -3 then replaces it with a labelled version.
		holder.title.setText(title);// 标题
		switch (id) {
		case -3:
			SpannableStringBuilder spannableString = new SpannableStringBuilder(
					" 要闻 ");
			spannableString.append(" ").append(title);
			AbsoluteSizeSpan text_new_size = new AbsoluteSizeSpan(
					SouyueAdapter.dp2px(context, 14));
			// Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE; the size and colour spans cover indexes 0 to 2
			// of the four-character label, while the background span below covers all four.
			spannableString.setSpan(text_new_size, 0, 3, 33);

			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					Color.parseColor("#FFFFFF"));
			spannableString.setSpan(colorSpan, 0, 3, 33);

			BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(
					Color.parseColor("#4A94D2"));
			spannableString.setSpan(backgroundColorSpan, 0, 4,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			holder.title.setText(spannableString);
			// The large picture is loaded only when its URL is non-empty.
			if (!StringUtils.isEmpty(listItems.get(position).bigImgUrl()))
				imgloader.displayImage(listItems.get(position).bigImgUrl(),
						holder.image, options);
			break;
		case 1:
		case 2:
			listItems.get(position).image();
			// Needs at least one URL in image(); an empty list throws, and the catch in getView
			// ignores it.
			imgloader.displayImage(
					listItems.get(position).image().get(0), holder.image,
					options);
			break;

		case 3:
			List<String> imgUrls = listItems.get(position).image();
			// Needs three URLs; fewer throws, and getView's catch ignores it after the earlier
			// pictures are already requested.
			imgloader.displayImage(imgUrls.get(0), holder.iv1, options);
			imgloader.displayImage(imgUrls.get(1), holder.iv2, options);
			imgloader.displayImage(imgUrls.get(2), holder.iv3, options);
			break;
		}

		// Stored so updateItemColor can read the item's read state; type -1 rows keep their
		// layout's own title colour.
		holder.searchResultItem = listItems.get(position);
		if (id != -1)
			updateItemColor(holder);
	}

	protected View inflateView(int id) {
		viewInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with no parent, so the layout's root params are not applied from a container.
		return viewInflater.inflate(id, null);
	}

	static class ViewHolder {
		ImageView image;
		TextView title;
		TextView content;
		TextView source;
		TextView time;
		SearchResultItem searchResultItem;
		ImageView iv1;
		ImageView iv2;
		ImageView iv3;
	}

	/**
	 * 获取对应布局
	 * 
	 * @param position
	 * @param convertView
	 * @param holder
	 */
	View getCurrentView(int position, View convertView, ViewHolder holder) {
		View view;
		// The layout is chosen by the same type that setViewData later switches on, so the two
		// switches must stay in step.
		int id = getItemViewType(position);
		LinearLayout.LayoutParams params;
		RelativeLayout.LayoutParams params01;
		switch (id) {
		case -3:
			view = View.inflate(context,
					R.layout.homepage_content_item_headtop, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			break;
		case -1:
			view = View.inflate(context, R.layout.fragment_rss_focus_item, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			break;
		case 0:
			view = inflateView(R.layout.homepage_content_item_nopic);
			break;
		case 1:
		case 2:
			view = LayoutInflater.from(context).inflate(R.layout.homepage_content_item_pic1, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.image = (ImageView) view.findViewById(R.id.image);

			params01 = (RelativeLayout.LayoutParams) holder.image
					.getLayoutParams();
			// The cast requires the image's parent in the pic1 layout to be a RelativeLayout; the
			// picture gets 80% of the grid size and a 20dp left margin.
			params01.width = width08;
			params01.height = height08;
			params01.setMargins(dip2px(context, 20), 0, 0, 0);
			holder.image.setLayoutParams(params01);
			break;
		case 3:
			view = LayoutInflater.from(context).inflate(R.layout.homepage_content_item_pic3, null);

			holder.iv1 = (ImageView) view.findViewById(R.id.iv1);
			params = (LinearLayout.LayoutParams) holder.iv1.getLayoutParams();
			params.width = width;
			params.height = height;
			holder.iv1.setLayoutParams(params);

			holder.iv2 = (ImageView) view.findViewById(R.id.iv2);
			params = (LinearLayout.LayoutParams) holder.iv2.getLayoutParams();
			// The same params object is changed after this call, so iv2 still ends up with the
			// grid size and 12dp side margins.
			holder.iv2.setLayoutParams(params);
			params.width = width;
			params.height = height;
			params.setMargins(dip2px(context, 12), 0, dip2px(context, 12), 0);

			holder.iv3 = (ImageView) view.findViewById(R.id.iv3);
			params = (LinearLayout.LayoutParams) holder.iv3.getLayoutParams();
			params.width = width;
			params.height = height;
			holder.iv3.setLayoutParams(params);

			break;
		default:
			// Any other type, including values newsLayoutType might return outside these cases,
			// falls back to this layout.
			view = inflateView(R.layout.fragment_rss_list_item);
			break;
		}

		// Runs for every layout, so each inflated layout must contain R.id.title, because
		// setViewData writes to it without checking.
		holder.title = (TextView) view.findViewById(R.id.title);
		return view;
	}
}
