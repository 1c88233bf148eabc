/*
 * Covers the company site's reviews tab and the user's own review list, signed in as Ent.USER
 * unless a test switches users. Posting goes through CommentActivity. Its result is handed back by
 * hand to the site along with the request it was started for, and the good-review count on the tab
 * must then go up. The retry test calls Ent.reviewsAfterARetry. The rebuild test waits until
 * loaded reports that all three lists are filled. It then uses listsShowing to check that the one
 * good review sits in exactly one list.
 */
package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.CommentActivity;
import com.veldania.souyue.ent.activity.UserCommentListActivity;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.stubserver.Store;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** A company's reviews by kind, and posting one (a rating is asked for first); a user's own reviews by kind. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {
    @Before
    public void start() {
        Ent.start(true);
    }

    @Test
    public void readsReviewsAndPostsOne() {
        UIHelper.showEntHomeFromSouyue(RuntimeEnvironment.getApplication(), "青松茶馆", Ent.MALL, false);
        final Activity site = Testing.follow(null);
        Testing.waitFor("menu tabs", () -> Testing.texts(site).contains("门店"));
        Testing.click(site.findViewById(R.id.main_footbar_news));
        Testing.waitFor("good reviews", () -> Testing.texts(site).contains("好评(1)") && Testing.texts(site).contains("茶好，环境安静"));
        // The bad-review tab's count is read from the same screen, without loading that tab.
        assertTrue(Testing.texts(site).contains("差评(1)"));

        Testing.click(site.findViewById(R.id.btn_comment));
        // peek keeps the request for follow to take next, and the intent it holds is needed later
        // to return the result.
        ShadowActivity.IntentForResult asked = shadowOf(site).peekNextStartedActivityForResult();
        final Activity post = Testing.follow(site);
        assertTrue(post instanceof CommentActivity);
        ((EditText) post.findViewById(R.id.et_comment_content)).setText("很喜欢这里的龙井茶");
        Testing.click(post.findViewById(R.id.btn_comment));
        // Text alone is refused: a rating must be given before anything is sent.
        assertEquals("请给商家打分", Testing.lastToast());

        ((RatingBar) post.findViewById(R.id.rb_comment)).setRating(4);
        Testing.click(post.findViewById(R.id.btn_comment));
        Testing.waitFor("posted", () -> post.isFinishing());
        // The posting screen finishes with result code 1 and a "type" extra of 1; the site reads
        // these when the result reaches it.
        assertEquals(1, shadowOf(post).getResultCode());
        Intent result = shadowOf(post).getResultIntent();
        assertEquals(1, result.getIntExtra("type", 0));
        // A rating of 4 reaches the server as "4.0", the float value as text.
        assertEquals("4.0", Store.str(Testing.store().where("ent_comments", "sy_user_id", "7001").get(0), "score_level"));

        // The result is returned against the original request intent so the site can match it,
        // which makes it reload the count.
        shadowOf(site).receiveResult(asked.intent, 1, result);
        Testing.waitFor("count updated", () -> Testing.texts(site).contains("好评(2)"));
    }

    /** The reviews fail to load (no network); once it is back, a tap on the error loads them, and the next page follows the first. */
    @Test
    public void aRetryAfterAFailedFirstPageGoesOnFromThere() {
        UIHelper.showEntHomeFromSouyue(RuntimeEnvironment.getApplication(), "青松茶馆", Ent.MALL, false);
        final Activity site = Testing.follow(null);
        Testing.waitFor("menu tabs", () -> Testing.texts(site).contains("门店"));
        // After the retry, the first page holds the single seeded review and the next page adds
        // none, so exactly one row is listed.
        assertEquals(1, Ent.reviewsAfterARetry(site));
    }

    /** The user's reviews, the screen made anew (as on turning it): each tab still lists its own kind. */
    @Test
    public void myReviewsStayByKindWhenTheScreenIsMadeAnew() {
        // User 7002 has one good review in the seed, so one tab should list it and the others
        // should not.
        Testing.signIn(7002L, "老李", "token-7002");
        ActivityController<UserCommentListActivity> c = Robolectric.buildActivity(UserCommentListActivity.class, new Intent()).setup();
        Testing.waitFor("my good review", () -> listsShowing(c.get(), "茶好，环境安静") == 1);
        c.recreate();
        // Counting before every tab has loaded could see zero lists with the review and miss one
        // that shows it twice, so the wait comes first.
        Testing.waitFor("each tab loaded", () -> loaded(c.get()));
        assertEquals(1, listsShowing(c.get(), "茶好，环境安静"));
    }

    /** Whether every tab's list has loaded (its loading area gone). */
    private static boolean loaded(Activity a) {
        List<ListView> lists = Testing.views(Testing.root(a), ListView.class);
        // Each list's loading area is found through the list's parent; any visible one means that
        // tab is still loading.
        for (ListView l : lists) if (((View) l.getParent()).findViewById(R.id.ll_data_loading).getVisibility() == View.VISIBLE) return false;
        // Exactly three lists must be present, one per tab; with fewer or more, the screen is not
        // counted as loaded.
        return lists.size() == 3;
    }

    /** The review lists (one per tab) whose rows hold the text. */
    private static int listsShowing(Activity a, String text) {
        int n = 0;
        for (ListView l : Testing.views(Testing.root(a), ListView.class)) {
            List<String> t = new ArrayList<String>();
            // getView is called with no recycled view, so rows are built straight from the adapter
            // whether or not the tab is on screen; Ent.rows leaves out the footer.
            for (int i = 0; i < Ent.rows(l); i++) t.addAll(Testing.texts(l.getAdapter().getView(i, null, l)));
            // Lists are counted, not rows, so a review shown twice in one list still counts once.
            if (t.contains(text)) n++;
        }
        return n;
    }
}
