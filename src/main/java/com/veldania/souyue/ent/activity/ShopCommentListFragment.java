/*
 * Shows a paged list of comments for one shop, ten per page. The city and shop come from the
 * hosting activity's intent. Each page request goes to HttpHelper.getShopComment. A non-empty page
 * then triggers a user-profile request, and only when that request returns or fails are rows
 * appended and pno advanced. Scrolling to the footer row while idle requests the next page, and
 * needLoad blocks that trigger while a comment request is in flight. The image fetcher's work and
 * cache follow the fragment's resume, pause and destroy.
 */
package com.veldania.souyue.ent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.ListViewCommentShopAdapter;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.bitmap.Utils;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.CommentShop;
import com.veldania.souyue.ent.model.SearchShop;
import com.veldania.souyue.ent.model.User;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ui.ProgressBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCommentListFragment extends Fragment {
	private List<CommentShop> commentList;
	private ListViewCommentShopAdapter adapter;

	private FragmentActivity mContext;
	private ListView commentListView;
	private View loadMoreView;

	private LinearLayout no_comment;
	private ProgressBarHelper progress;

	private String city;
	private SearchShop shop;
	private ImageFetcher mImageFetcher;

	/**
	 * Page to request next, starting at 1; it is incremented only after a page's rows are
	 * appended.
	 */
	private int pno = 1;

	private Button btn_comment;
	private int visibleLast = 0; // 最后的可视项索引
	private int visibleCount = 0;
	/**
	 * Set false when a scroll-triggered load starts or when an empty page arrives; set true again
	 * after a non-empty page.
	 */
	private boolean needLoad = true;

	private int type;
	private View root;

	public ShopCommentListFragment() {
		
	}
	
	/**
	 * Type is also stored in the arguments so a fragment recreated through the no-arg constructor
	 * gets it back in onActivityCreated.
	 */
	public ShopCommentListFragment(int type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		root = inflater.inflate(R.layout.ent_comment_list_fragment, container,
				false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			type = getArguments().getInt("type");
		}
		mContext = getActivity();
		Intent intent = mContext.getIntent();
		city = intent.getStringExtra("city");
		shop = (SearchShop) intent.getSerializableExtra("SearchShop");

		mImageFetcher = new ImageFetcher(mContext, 0);
		mImageFetcher.addImageCache(mContext, "entimg");

		progress = new ProgressBarHelper(mContext,
				root.findViewById(R.id.ll_data_loading));
		// Retry after a network error restarts from page 1.
		progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {

			@Override
			public void clickRefresh() {
				pno = 1;
				loadCommentData();
			}
		});
		progress.showLoading();

		no_comment = (LinearLayout) root.findViewById(R.id.ll_no_comment);
		btn_comment = (Button) root.findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CommentActivity.class);
				// Opens the comment screen for result with request code 1, always passing
				// COMMENT_GOODS rather than this fragment's type.
				intent.putExtra("type", ShopCommentFragment.COMMENT_GOODS);
				intent.putExtra("city", city);
				intent.putExtra("sid", shop.getSid());
				mContext.startActivityForResult(intent, 1);

			}
		});

		commentList = new ArrayList<CommentShop>();
		adapter = new ListViewCommentShopAdapter(mContext, commentList,
				new HashMap<Long, User>(), mImageFetcher);
		commentListView = (ListView) root.findViewById(R.id.lv_comment);
		loadMoreView = mContext.getLayoutInflater().inflate(
				R.layout.ent_refresh_footer, null);
		// The footer is added before setAdapter, which older ListView versions require.
		commentListView.addFooterView(loadMoreView);
		commentListView.setAdapter(adapter);
		commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					// Image loading is paused during flings only on pre-Honeycomb devices.
					if (!Utils.hasHoneycomb()) {
						mImageFetcher.setPauseWork(true);
					}
				} else {
					mImageFetcher.setPauseWork(false);
				}

				// The adapter count excludes the footer, so the footer sits at position count and
				// visibleLast equals count only when the footer is on screen.
				int itemsLastIndex = adapter.getCount();
				if (itemsLastIndex < 0) {
					return;
				}
				int lastIndex = itemsLastIndex;

				// Example: with 10 comments the footer is at position 10; if the first visible row
				// is 5 and 6 rows are visible, visibleLast is 10, so page 2 is requested.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLast == lastIndex && needLoad) {
					needLoad = false;
					loadCommentData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				visibleCount = visibleItemCount;
				// Index of the last visible row, counting the footer.
				visibleLast = firstVisibleItem + visibleItemCount - 1;
			}
		});

		pno = 1;
		loadCommentData();
	}

	private void loadCommentData() {
		loadEntCommentData();
	}

	private void loadEntCommentData() {
		// Requests page pno with a page size of 10, filtered by type.
		HttpHelper.getShopComment(city, shop.getSid(), pno, 10, type,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONArray response) {
						List<CommentShop> list = JSONArray.parseArray(
								response.toJSONString(), CommentShop.class);
						if (null != list && !list.isEmpty()) {
							commentList = list;
							needLoad = true;
							loadUserProfiles(list);
							// A short page means there are no more pages, so the footer is hidden.
							if (list.size() < 10) {
								loadMoreView.setVisibility(View.GONE);
							}
						} else {
							// An empty page ends paging; the empty-state view shows only if
							// nothing was ever loaded, otherwise a toast says everything is
							// loaded.
							needLoad = false;
							progress.goneLoading();
							commentListView.removeFooterView(loadMoreView);
							loadMoreView.setVisibility(View.GONE);
							if (adapter.getCount() == 0) {
								no_comment.setVisibility(View.VISIBLE);
							} else {
								UIHelper.ToastMessage(getActivity(), "已全部加载");
								no_comment.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						progress.showNetError();
					}

					@Override
					public void onSuccess(JSONObject response) {
						System.out.println(response.toJSONString());
					}
				});
	}

	private void loadUserProfiles(final List<CommentShop> list) {
		// Builds a comma-separated id list, e.g. users 7, 9, 7 give "7,9,7"; duplicates are kept.
		String ids = "";
		for (CommentShop c : list) {
			if (ids.length() == 0) {
				ids += String.valueOf(c.getSy_user_id());
			} else {
				ids += ("," + String.valueOf(c.getSy_user_id()));
			}
		}

		HttpHelper.getUserProfiles(ids, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				List<User> userList = JSONArray.parseArray(
						response.toJSONString(), User.class);
				notifyDataSetChanged(list, userList);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				System.out.println(content);
				// If profiles fail, the comments are still shown, without user data.
				notifyDataSetChanged(list, null);
			}
		});
	}

	private void notifyDataSetChanged(final List<CommentShop> list,
			final List<User> userList) {
		if (null != userList && userList.size() > 0) {
			Map<Long, User> userMap = new HashMap<Long, User>();
			for (User u : userList) {
				// A repeated user id keeps the last profile.
				userMap.put(u.getUserId(), u);
			}
			adapter.addUserMap(userMap);
		}

		adapter.addItems(list);
		// Restores the first visible row so appending does not jump the list; e.g. visibleLast 10
		// with 6 visible gives position 5.
		commentListView.setSelection(visibleLast - visibleCount + 1); // 设置选中项
		adapter.notifyDataSetChanged();
		progress.goneLoading();
		commentListView.setVisibility(View.VISIBLE);
		needLoad = true;
		pno++;
	}

	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		mImageFetcher.setPauseWork(false);
		// Stops pending image tasks early while paused and writes the cache to storage.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
	}

	public int getType() {
		return type;
	}
}
