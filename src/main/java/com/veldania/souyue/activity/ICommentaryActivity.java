/*
 * Lists the text of each comment the user wrote, one per row, using SimpleTextListActivity to send
 * the request and show the rows.
 */
package com.veldania.souyue.activity;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.Comment;
import com.veldania.souyue.module.CommentList;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments the user wrote (commentListMy): a comment a row.
 */
public class ICommentaryActivity extends SimpleTextListActivity {

    public ICommentaryActivity() {
        super(R.string.my_comments_title);
    }

    @Override
    protected void request(Http http) {
        // The reply to this request is handled in commentListMySuccess below.
        http.commentListMy(SYUserManager.getInstance().getToken(), 0, 0);
    }

    /**
     * Only each comment's content is kept, in the order the list gives, before the rows are handed
     * to show.
     */
    public void commentListMySuccess(CommentList list, AjaxStatus status) {
        List<String> texts = new ArrayList<String>();
        for (Comment c : list.items()) {
            texts.add(c.content());
        }
        show(texts);
    }
}
