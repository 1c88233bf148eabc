package com.veldania.souyue.circle.activity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.circle.adapter.PostForMeAdapter;
import com.veldania.souyue.net.HttpJsonResponse;

/** My own posts in a circle, with their replies and praise. Extras interest_id (long), token; rows reply and praise in place. */
public class PostsForMeActivity extends CirclePostListActivity {
	public PostsForMeActivity() {
		super("我的帖子");
	}

	@Override
	protected Rows newRows() {
		// The adapter itself serves as the list's rows.
		return new MyRows(this);
	}

	@Override
	protected void request(String token, long interest_id, int pno, int psize) {
		// Asks for one page of my own posts; the answer comes to getMyPostListSuccess.
		http.getMyPostList(token, interest_id, pno, psize);
	}

	public void getMyPostListSuccess(HttpJsonResponse res, AjaxStatus status) {
		// The base list adds or replaces this page of rows.
		onPage(res);
	}

	/** The adapter as it is, seen as the list's {@link Rows}. */
	private static class MyRows extends PostForMeAdapter implements Rows {
		MyRows(PostsForMeActivity activity) {
			super(activity, new AQuery(activity), false, activity);
		}
	}
}
