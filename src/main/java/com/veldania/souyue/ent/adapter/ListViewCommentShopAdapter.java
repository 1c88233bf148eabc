/*
 * Binds a list of CommentShop objects to the same row structure, using a caller-chosen item layout
 * or ent_comment_list_item by default, with row views cached in a ViewHolder tag for recycling.
 * The avatar comes from userMap by the comment's user id, the rating from getRating, and photo
 * URLs from each CommentImage's local link. Up to nine thumbnails fill a three-row grid, and a tap
 * opens ProductImgsActivity at the tapped index. The setters change the caller's list and map in
 * place, so the adapter and its owner share that state.
 */
package com.veldania.souyue.ent.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.ProductImgsActivity;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.bitmap.ImageWorker;
import com.veldania.souyue.ent.model.CommentImage;
import com.veldania.souyue.ent.model.CommentShop;
import com.veldania.souyue.ent.model.User;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 评论列表 适配大众点评的评论数据
 *
 */
public class ListViewCommentShopAdapter extends BaseAdapter {

	private FragmentActivity context;
	private List<CommentShop> commentList;
	private Map<Long, User> userMap;
	private boolean showPhotos;
	private ImageFetcher mImageFetcher;
	/**
	 * The layout must contain every id looked up in getView, since each result is cast and used
	 * directly.
	 */
	private final int itemLayoutId;
	
	public ListViewCommentShopAdapter(FragmentActivity context,
			List<CommentShop> commentList, Map<Long, User> userMap, ImageFetcher imageFetcher) {
		this(context, commentList, userMap, imageFetcher, R.layout.ent_comment_list_item);
	}
	public ListViewCommentShopAdapter(FragmentActivity context,
			List<CommentShop> commentList, Map<Long, User> userMap, ImageFetcher imageFetcher, int itemLayoutId) {
		this.context = context;
		this.commentList = commentList;
		this.mImageFetcher = imageFetcher;
		this.userMap = userMap;
		this.itemLayoutId = itemLayoutId;
		showPhotos = true;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when position is at or past the end.
		if (commentList.size() > position){
			return commentList.get(position);
		} else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled row the layout is inflated and the nine photo slots are added to imgs
		// in row-major order, matching the indexes used below.
		if (cv == null){
			holder = new ViewHolder();
			cv = context.getLayoutInflater().inflate(itemLayoutId, null);
			holder.head = (ImageView) findView(cv, R.id.iv_user_avatar);
			holder.iv_arrow = (ImageView) findView(cv, R.id.iv_arrow);
			holder.name = (TextView) findView(cv, R.id.tv_user_name);
			holder.ratingBar = (RatingBar) findView(cv, R.id.rb_comment);
			holder.content = (TextView) findView(cv, R.id.tv_comment_content);
			holder.pubtime = (TextView) findView(cv, R.id.tv_comment_time);
			holder.from = (TextView) findView(cv, R.id.tv_comment_from);
			holder.photoLayout = (LinearLayout) findView(cv,
					R.id.comment_photo_layout);
			holder.line_1 = (LinearLayout) findView(cv, R.id.line_1);
			holder.line_2 = (LinearLayout) findView(cv, R.id.line_2);
			holder.line_3 = (LinearLayout) findView(cv, R.id.line_3);
			holder.imgs.add((ImageView) findView(cv, R.id.photo_1_1));
			holder.imgs.add((ImageView) findView(cv, R.id.photo_1_2));
			holder.imgs.add((ImageView) findView(cv, R.id.photo_1_3));
			holder.imgs.add((ImageView) findView(cv, R.id.photo_2_1));
			holder.imgs.add((ImageView) findView(cv, R.id.photo_2_2));
			holder.imgs.add((ImageView) findView(cv, R.id.photo_2_3));
			holder.imgs.add((ImageView) findView(cv, R.id.photo_3_1));
			holder.imgs.add((ImageView) findView(cv, R.id.photo_3_2));
			holder.imgs.add((ImageView) findView(cv, R.id.photo_3_3));
			cv.setTag(holder);
		} else {
			holder = (ViewHolder) cv.getTag();
		}
		
		// A recycled row keeps its old content, so each shown field is set again on every pass.
		CommentShop comment = commentList.get(position);
		if (comment != null){
			
			if (userMap != null) {
				User u = userMap.get(comment.getSy_user_id());
				// Falls back to default_head when the poster is absent from the map or has no
				// image URL.
				if (u != null && StringUtils.isNotEmpty(u.getImageUrl())) {
					// The fetcher is shared, so its size is set right before each load: 200 for
					// avatars, the slot width for thumbnails.
					mImageFetcher.setImageSize(200);
					mImageFetcher.loadImage(u.getImageUrl(), holder.head);
				} else {
					holder.head.setImageResource(R.drawable.default_head);
				}
			} 
			
			// The name always comes from the comment itself, never from the map.
			holder.name.setText(comment.getUser_name());

			// star is on a 0 to 50 scale; getRating turns it into whole stars.
			holder.ratingBar.setRating(getRating(comment.getStar()));
			holder.content.setText(comment.getContent());
			holder.pubtime.setText(comment.getCreated());
			if (comment.getSource() != null) {
				holder.from.setText("来自：" + comment.getSource());
			} else {
				// With no source a fixed default label is shown, so the line is never blank.
				holder.from.setText("来自：大众点评");
			}

			List<CommentImage> pics = comment.getPics();
			List<String> images = null;
			// Each picture's local link becomes one URL, and that same list feeds both the
			// thumbnails and the viewer.
			if (pics != null && pics.size() != 0 && showPhotos) {
				images = new ArrayList<String>();
				for (CommentImage p : pics) {
					images.add(p.getLocal_link());
				}
				int count = images.size();
				holder.photoLayout.setVisibility(View.VISIBLE);

				// 根据图片数量确定显示的行数，最多三行
				if (count <= 3) {
					holder.line_1.setVisibility(View.VISIBLE);
					holder.line_2.setVisibility(View.GONE);
					holder.line_3.setVisibility(View.GONE);
				} else if (count <= 6) {
					holder.line_1.setVisibility(View.VISIBLE);
					holder.line_2.setVisibility(View.VISIBLE);
					holder.line_3.setVisibility(View.GONE);
				} else {
					holder.line_1.setVisibility(View.VISIBLE);
					holder.line_2.setVisibility(View.VISIBLE);
					holder.line_3.setVisibility(View.VISIBLE);
				}

				// Slots past the count become INVISIBLE rather than GONE so they keep their width;
				// with 2 images slot 2 holds its place in row one and slots 3 to 8 sit in gone
				// rows.
				for (int i = 0; i < 9; i++) {
					int visibility;
					if (i < count)
						visibility = View.VISIBLE;
					else
						visibility = View.INVISIBLE;
					holder.imgs.get(i).setVisibility(visibility);
				}

				for (int i = 0; i < count && i < holder.imgs.size(); i++) {
					ImageView img = holder.imgs.get(i);
					// The list and index ride on the view's tag, so the click reads the current
					// row's data even after recycling.
					img.setTag(new TagObj(images, i));
					int size = img.getLayoutParams().width;
					mImageFetcher.setImageSize(size);
					mImageFetcher.loadImage(images.get(i), img, ImageWorker.IMAGE_SIZE_ORIGINAL);
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TagObj map = (TagObj)v.getTag();
							Intent intent = new Intent(context, ProductImgsActivity.class);
							// The viewer gets the URLs under "imgs" and the tapped index under
							// "position".
							intent.putStringArrayListExtra("imgs", (ArrayList<String>)map.urls);
							intent.putExtra("position", map.pos);
							context.startActivity(intent);
						}
					});
				}

			} else {
				holder.photoLayout.setVisibility(View.GONE);
			}

		}

		return cv;
	}
	
	private <T extends View> T findView(View v, int id) {
		return (T) v.findViewById(id);
	}
	
	/**
	 * Buckets star in steps of ten: 1 to 10 gives 1, 11 to 20 gives 2, up to 41 to 50 giving 5; 0,
	 * negatives and anything above 50 give 0. So star 35 yields 4 and star 10 yields 1.
	 */
	private int getRating(int star) {
		if (star > 0 && star <= 10) {
			return 1;
		} else if (star > 10 && star <= 20) {
			return 2;
		} else if (star > 20 && star <= 30) {
			return 3;
		} else if (star > 30 && star <= 40) {
			return 4;
		} else if (star > 40 && star <= 50) {
			return 5;
		} else {
			return 0;
		}
	}

	
	/**
	 * These change the list given at construction and do not call notifyDataSetChanged, so the
	 * view updates only after that is called.
	 */
	public void setListItems(List<CommentShop> data) {
		this.commentList.clear();
		this.commentList.addAll(data);
	}

	public void addItems(List<CommentShop> data) {
		this.commentList.addAll(data);
	}

	public void clear(List<CommentShop> data) {
		this.commentList.clear();
	}
	
	/**
	 * Merges into the constructor's map; an entry with an existing id replaces the old one.
	 */
	public void addUserMap(Map<Long, User> data) {
		this.userMap.putAll(data);
	}
	public void setShowPhotos(boolean showPhotos) {
		this.showPhotos = showPhotos;
	}
	
	class TagObj {
		public List<String> urls;
		public int pos;
		public TagObj(List<String> urls, int pos) {
			this.urls = urls;
			this.pos = pos;
		}
	}
	
	public static class ViewHolder {

		public LinearLayout photoLayout;
		public LinearLayout line_1;
		public LinearLayout line_2;
		public LinearLayout line_3;

		public List<ImageView> imgs = new ArrayList<ImageView>();
		public ImageView head;
		public ImageView iv_arrow;
		public TextView name;
		public RatingBar ratingBar;
		public TextView content;
		public TextView pubtime;
		public TextView from;
	}
	
}
