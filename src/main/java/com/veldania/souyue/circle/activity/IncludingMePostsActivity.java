package com.veldania.souyue.circle.activity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.circle.adapter.IncludingMePostsAdapter;
import com.veldania.souyue.net.HttpJsonResponse;

/** Posts that name me (@) in a circle. Extras interest_id (long), token; rows reply and praise in place. */
public class IncludingMePostsActivity extends CirclePostListActivity {
	public IncludingMePostsActivity() {
		super("提到我的");
	}

	@Override
	protected Rows newRows() {
		// The adapter itself serves as the list's rows.
		return new AtMeRows(this);
	}

	@Override
	protected void request(String token, long interest_id, int pno, int psize) {
		// Asks for one page of posts that name me; the answer comes to getAtMePostListSuccess.
		http.getAtMePostList(token, interest_id, pno, psize);
	}

	public void getAtMePostListSuccess(HttpJsonResponse res, AjaxStatus status) {
		// The base list adds or replaces this page of rows.
		onPage(res);
	}

	/** The adapter as it is, seen as the list's {@link Rows}. */
	private static class AtMeRows extends IncludingMePostsAdapter implements Rows {
		AtMeRows(IncludingMePostsActivity activity) {
			super(activity, new AQuery(activity), false, activity);
		}
	}
}
