/*
 * A fragment that shows a paged list of comments, either for an enterprise (hosted by
 * MainActivity) or for a user (hosted by UserCommentListActivity), chosen by comment_type.
 * onActivityCreated wires the views and requests page 1, and loadCommentData sends each request
 * down the branch for that comment type. Enterprise pages go through a second request for
 * commenter profiles before notifyDataSetChanged appends them and advances pno, while user pages
 * are appended directly. Scrolling to the footer while idle loads the next page, and needLoad
 * keeps a second request from starting while one is pending. The image fetcher comes from the host
 * activity and is paused, flushed and closed with this fragment's scroll and lifecycle events.
 */
package com.veldania.souyue.ent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.ListViewCommentAdapter;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.bitmap.Utils;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.Comment;
import com.veldania.souyue.ent.model.User;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ui.ProgressBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Needed because of the two-argument constructor; the values it takes are also put in the
 * arguments bundle, so an instance the system rebuilds through the no-argument constructor can
 * still read them back.
 */
@SuppressLint("ValidFragment")
public class CommentListFragment extends Fragment {
	public static final int COMMENT_TYPE_ENT = 0;
	public static final int COMMENT_TYPE_USER = 1;
	private FragmentActivity mContext;
	private ImageFetcher mImageFetcher;
	private ProgressBarHelper progress;
	private View root;
	private LinearLayout no_comment;
	private Button btn_comment;
	private ListView commentListView;
	private List<Comment> commentList;
	private ListViewCommentAdapter adapter;
	private View loadMoreView;// 用于判断是否加载更多
	private int type;
	/**
	 * Page number for the next request; it starts at 1 and only grows after a non-empty page has
	 * been added.
	 */
	private int pno = 1;
	/**
	 * Adapter position of the last visible row, which can be the footer.
	 */
	private int visibleLast = 0;///最后可见指数
	private int visibleCount = 0;///可见数量
	/**
	 * Set false before a scroll-triggered request and back to true after a non-empty page. It
	 * stays false after an empty page or a failure, although the refresh button calls
	 * loadCommentData without checking it.
	 */
	private boolean needLoad = true;
	private int comment_type;// 用于判断是全是评论还是用户评论
	
	public CommentListFragment(){
		
	}

	/**
	 * Fields are set here and also read back from the arguments in onActivityCreated.
	 */
	public CommentListFragment(int type, int comment_type) {
		super();
		this.type = type;
		this.comment_type = comment_type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("comment_type", comment_type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		root = inflater
				.inflate(R.layout.ent_comment_list_fragment, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			type = getArguments().getInt("type");
			comment_type = getArguments().getInt("comment_type");
		}
		mContext = getActivity();
		// The host activity must be of the class matching comment_type, or the cast throws.
		if (comment_type== COMMENT_TYPE_ENT) {
			MainActivity activity = (MainActivity) mContext;
			mImageFetcher = activity.getImageFetcher();
		}else if(comment_type == COMMENT_TYPE_USER){
			UserCommentListActivity activity = (UserCommentListActivity) mContext;
			mImageFetcher = activity.getmImageFetcher();
		}
		// 进度条progress
		progress = new ProgressBarHelper(mContext, root.findViewById(R.id.ll_data_loading));
		progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
			@Override
			public void clickRefresh() { // 刷新回调
				// Refresh restarts paging from the first page.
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
				// Started from the activity with request code 1, so the result is delivered to the
				// activity, not to this fragment.
				mContext.startActivityForResult(intent, 1);
			}
		});
		
		commentList = new ArrayList<Comment>();
		adapter = new ListViewCommentAdapter(mContext, commentList,
				comment_type, new HashMap<Long, User>(), mImageFetcher);
		commentListView = (ListView) root.findViewById(R.id.lv_comment);
		loadMoreView = (View)mContext.getLayoutInflater().inflate(R.layout.ent_refresh_footer,
				null);
		// The footer is added before setAdapter, which older ListView versions require.
		commentListView.addFooterView(loadMoreView);
		commentListView.setAdapter(adapter);
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only user comments are clickable; a click opens the home page of the comment's
				// mall. A click on the footer gives a null item, hence the null check.
				if (comment_type != COMMENT_TYPE_ENT) {
					Comment comment = (Comment)commentListView.getAdapter().getItem(position);
					// 跳转相应企业首页
					if (comment != null){						
						UIHelper.showEntHomeFromSouyue(getActivity(), comment.getMall_name(),
								comment.getMall_id(), false, false);
					}					
				}
			}

		});
		commentListView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Pause fetcher to ensure smoother scrolling when flinging
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					// Image work is paused during a fling only on devices older than Honeycomb.
					if (!Utils.hasHoneycomb()) {
						mImageFetcher.setPauseWork(true);
					}
				} else {
					mImageFetcher.setPauseWork(false);
				}
							
				// The adapter count leaves out the footer, so the footer's position equals the
				// count. With 10 comments at positions 0 to 9, the footer is at 10, and the next
				// page loads once scrolling stops with position 10 visible.
				int itemsLastIndex = adapter.getCount();
		        if(itemsLastIndex<0) return;
		        
				int lastIndex = itemsLastIndex;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLast == lastIndex) {
					if (needLoad) {
						needLoad = false;
						loadCommentData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				visibleCount = visibleItemCount;
				// For example, first visible row 5 with 6 rows visible gives 10.
				visibleLast = (firstVisibleItem + visibleItemCount - 1);
				
			}});
		pno = 1;
		loadCommentData();
	}

	private void loadCommentData() {
		if (comment_type == COMMENT_TYPE_ENT) {
			loadEntCommentData();
		} else if (comment_type == COMMENT_TYPE_USER) {
			this.loadUserCommentData();
		}

	}

	private void loadEntCommentData() {
		HttpHelper.getCommentList(type, pno, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				List<Comment> list = (List<Comment>) JSONArray.parseArray(response.toJSONString(), Comment.class);
				// An empty page ends paging and removes the footer. The empty panel shows only if
				// nothing was loaded before; otherwise a toast says everything is loaded.
				if (list == null || list.isEmpty()) {
					needLoad = false;
					progress.goneLoading();
					commentListView.removeFooterView(loadMoreView);
					loadMoreView.setVisibility(View.GONE);
					if (adapter.getCount() == 0){
						no_comment.setVisibility(View.VISIBLE);
					}
					else{
						UIHelper.ToastMessage(getActivity(), "已全部加载");
						no_comment.setVisibility(View.GONE);
					}						
					return;
				} else {
					// The page is not added here; it reaches the adapter in notifyDataSetChanged
					// once the profile request finishes, whether that request succeeds or fails.
					commentList = list;
					needLoad = true;
					// 添加对应用户信息
					loadUserProfiles(list);
					// A page shorter than 10 items hides the footer, but the footer stays attached
					// to the list.
					if (list.size() < 10)
						loadMoreView.setVisibility(View.GONE);	
				}	
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// needLoad is not reset here, so only the error view's refresh starts loading
				// again.
				progress.showNetError();
			};

			@Override
			public void onSuccess(JSONObject response) {
				System.out.println(response.toJSONString());
			};
		});
	}
	private void loadUserProfiles(final List<Comment> list){		
		// Joins the commenters' ids with commas, so ids 5, 7 and 9 give "5,7,9". Duplicate ids are
		// kept.
		String ids = "";
		for (Comment c : list){
			if (ids.length() == 0)
				ids +=String.valueOf(c.getSy_user_id());
			else 
				ids +=","+String.valueOf(c.getSy_user_id());
		}
		HttpHelper.getUserProfiles(ids,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONArray response) {
				List<User> userList = (List<User>)JSONArray.parseArray(response.toJSONString(), User.class);				
				notifyDataSetChanged(list,userList);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				System.out.println(content);
				// On failure the comments are still shown, just without profile data.
				notifyDataSetChanged(list,null);
			}
			
		});
	}
	private void notifyDataSetChanged(List<Comment> list, List<User> userList){
		// Profiles are merged into the adapter keyed by user id; a null or empty list adds
		// nothing.
		if (userList!= null && userList.size() > 0) {
			Map<Long, User> userMap = new HashMap<Long, User>();
			for(User u:userList)
				userMap.put(u.getUserId(), u);
			adapter.addUserMap(userMap);
		}
		adapter.addItems(list);
		// Scrolls back to the first row that was visible, so the list keeps its place after the
		// append; with visibleLast 10 and visibleCount 6 this selects row 5.
		commentListView.setSelection(visibleLast - visibleCount + 1);
		adapter.notifyDataSetChanged();
		progress.goneLoading();
		commentListView.setVisibility(View.VISIBLE);
		needLoad = true;
		// The page is advanced only after a page has been added, so a failed request retries the
		// same page.
		pno++;		
	}

	/**
	 * User comments skip the profile lookup. An empty first page shows the toast rather than the
	 * empty panel.
	 */
	private void loadUserCommentData() {
		HttpHelper.getUserCommentList(type, pno, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				List<Comment> list = (List<Comment>) JSONArray.parseArray(response.toJSONString(), Comment.class);
				if (list == null || list.isEmpty()) {
					UIHelper.ToastMessage(getActivity(), "已全部加载");
					needLoad = false;
					progress.goneLoading();
					commentListView.removeFooterView(loadMoreView);
					loadMoreView.setVisibility(View.GONE);
					return;
				}
				commentList = list;
				adapter.addItems(commentList);
				commentListView.setSelection(visibleLast - visibleCount + 1);
				adapter.notifyDataSetChanged();
				progress.goneLoading();
				commentListView.setVisibility(View.VISIBLE);
				needLoad = true;
				pno++;
				if (list.size() < 10)
					loadMoreView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				progress.showNetError();
			};

			@Override
			public void onSuccess(JSONObject response) {
				System.out.println(response.toJSONString());
			};
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the shared fetcher run its tasks again after onPause told them to exit early.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unpauses first so that pending work is not left blocked while the tasks exit early, then
		// writes the cache out.
		mImageFetcher.setPauseWork(false);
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
