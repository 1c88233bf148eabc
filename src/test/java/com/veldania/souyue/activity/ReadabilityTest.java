/*
 * Exercises the article reader against seeded data with a fixed signed-in user, userId 1001, set
 * before each test. Tests open the reader either with one SearchResultItem or with a list handed
 * over through IntentCacheHelper plus a start position. Each then waits until the first article's
 * like count reads 2 before acting on the reader's buttons, and checks both the screen and the
 * records in the store. Dialogs raised by a tap are answered through ShadowDialog. The comment
 * test launches the comment page from the reader's started intent and feeds its result back, and
 * swipes are synthesised touch events on the reader's pager.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.google.gson.Gson;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.IntentCacheHelper;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reading an article: its counts, like, favourite, comment, share, subscribe, and swiping to the next one. */
@RunWith(RobolectricTestRunner.class)
public class ReadabilityTest {

    @Before
    public void seed() {
        Testing.seed("read");
        // The user is built from JSON so that the records the reader writes carry userId 1001,
        // which the favourite and subscription assertions check.
        SYUserManager.getInstance().setUser(new Gson().fromJson(
                "{\"userId\":1001,\"name\":\"demo\",\"token\":\"token-demo\",\"userType\":\"1\"}", User.class));
    }

    /**
     * Builds an article whose url differs only by n, for example n = 2 gives .../a/2.html, the url
     * the swipe tests compare against; every item shares keyword 新品发布 and srpId 4001.
     */
    private static SearchResultItem item(int n, String title) {
        SearchResultItem item = new SearchResultItem();
        item.url_$eq("http://news.example/a/" + n + ".html");
        item.title_$eq(title);
        item.keyword_$eq("新品发布");
        item.srpId_$eq("4001");
        item.image_$eq(new ArrayList<String>());
        return item;
    }

    /** The reader opened with the intent, the first article's counts shown. */
    private static ReadabilityActivity open(Intent intent) {
        // The class and keyword are set here so callers build intents with only the extras that
        // differ: one item, or a list position.
        intent.setClass(RuntimeEnvironment.getApplication(), ReadabilityActivity.class);
        intent.putExtra("keyword", "新品发布");
        final ReadabilityActivity a = Testing.launch(ReadabilityActivity.class, intent);
        // Every test starts from the state where the first article's like count reads 2; a like
        // then moves it to 3, as the like test checks.
        Testing.waitFor("counts shown", () -> "2".equals(((TextView) a.findViewById(R.id.up_count)).getText().toString()));
        return a;
    }

    private static ReadabilityActivity open() {
        return open(new Intent().putExtra("searchResultItem", item(1, "新品发布会开幕")));
    }

    /** A finger drawn from the right edge to the left one. */
    private static void swipeLeft(View pager) {
        // Starts 5 px inside the right edge at mid-height; with a width of 400, from is 395 and
        // each of the ten moves steps (395 - 5) / 10 = 39 px left, so the tenth move lands on x =
        // 5, where the UP is sent.
        float y = pager.getHeight() / 2f, from = pager.getWidth() - 5f;
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, from - i * (from - 5f) / 10, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, 5f, y, 0));
    }

    @Test
    public void articleShowsItsCountsAndALikeCounts() {
        ReadabilityActivity a = open();
        final TextView ups = (TextView) a.findViewById(R.id.up_count);
        assertEquals("5", ((TextView) a.findViewById(R.id.tv_read_commentcount)).getText().toString());

        Testing.click(a.findViewById(R.id.up_layout));
        Testing.waitFor("like counted", () -> "3".equals(ups.getText().toString()));
        // After the like, the store holds three like records for article 901, the same number the
        // label shows.
        assertEquals(3, Testing.store().where("ups", "newsId", "901").size());
        // The like button is disabled once it has been used, so the same article cannot be liked a
        // second time.
        assertFalse("liked once", a.findViewById(R.id.up_layout).isEnabled());
    }

    @Test
    public void favouriteIsStoredAndTappingAgainDeletesIt() {
        final ReadabilityActivity a = open();
        final View collect = a.findViewById(R.id.ib_read_collect);
        Testing.click(collect);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting also for the button to be enabled again makes sure the request has finished
        // before the store is read.
        Testing.waitFor("favourite stored", () -> a.getCurrentFragment().newsCount.hasFavorited() && collect.isEnabled());
        assertEquals("1001", Testing.store().find("favorites", "url", "http://news.example/a/1.html").get("userId").getAsString());
        final MyFavoriteActivity mine = Testing.launch(MyFavoriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFavoriteActivity.class));
        Testing.waitFor("listed under my favourites", () -> Testing.rows(mine, "simple_list").contains("新品发布会开幕"));

        // The second tap answers no dialog here; the favourite is deleted and the store's
        // favorites table ends up empty.
        Testing.click(collect);
        Testing.waitFor("favourite deleted", () -> !a.getCurrentFragment().newsCount.hasFavorited() && collect.isEnabled());
        assertEquals(0, Testing.store().all("favorites").size());
    }

    @Test
    public void sharingToTheDigestStoresIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the sheet wants a memory card
        ReadabilityActivity a = open();
        Testing.click(a.findViewById(R.id.ib_read_share));
        Dialog menu = ShadowDialog.getLatestDialog();
        // The share entries are found by their label inside the dialog's own decor view, not the
        // activity's.
        Testing.tap(Testing.findByText(menu.getWindow().getDecorView(), "搜悦文摘"));
        Testing.waitFor("shared", () -> Testing.store().all("digests").size() == 1);
        assertEquals("901", Testing.store().all("digests").get(0).get("newsId").getAsString());
        // Once the share is chosen, the share sheet is no longer showing.
        assertFalse(menu.isShowing());
        Testing.waitFor("share told", () -> "分享成功".equals(Testing.lastToast()));
    }

    @Test
    public void subscribingTheKeywordStoresIt() {
        ReadabilityActivity a = open();
        final View sub = a.findViewById(R.id.ib_title_bar_sub);
        // Before subscribing, the button is shown with a Long 0 as its tag; after subscribing the
        // tag holds a positive Long, which the next wait checks.
        Testing.waitFor("not subscribed yet", () -> sub.isShown() && Long.valueOf(0).equals(sub.getTag()));
        Testing.click(sub);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Testing.waitFor("subscribed", () -> sub.getTag() instanceof Long && (Long) sub.getTag() > 0);
        assertEquals(1001, Testing.store().find("subscriptions", "keyword", "新品发布").get("userId").getAsLong());
    }

    /** The comment page from the reader: an empty comment refused, one sent is listed there, counted on the article and listed under "my comments". */
    @Test
    public void aCommentIsListedOnTheArticleAndUnderMyComments() throws InterruptedException {
        ReadabilityActivity a = open();
        Thread.sleep(600); // not taken for the second tap of a double tap (FastDoubleCliceUtils)
        Testing.click(a.findViewById(R.id.comment_icon));
        // Robolectric records the comment page the reader asks to start instead of running it; the
        // test launches it from that intent so the reader's extras reach it.
        Intent asked = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        final CommentaryActivity c = Testing.launch(CommentaryActivity.class, asked);
        // Sending with the input still empty is refused with a toast before any comment is stored.
        Testing.click(c.findViewById(R.id.comment_send));
        assertEquals("请输入评论内容", Testing.lastToast());
        ((EditText) c.findViewById(R.id.comment_input)).setText("好文章");
        Testing.click(c.findViewById(R.id.comment_send));
        Testing.waitFor("comment listed", () -> Testing.rows(c, "comment_list").contains("好文章"));
        // The seeded article had 5 comments, the count first asserted; the new comment raises the
        // stored count to 6.
        assertEquals(6, Testing.store().find("news", "id", "901").get("commentsCount").getAsInt());
        // The comment page's result code and intent are passed to the reader by hand, the way the
        // system would deliver them, so the reader can update its count.
        Shadows.shadowOf(a).receiveResult(asked, Shadows.shadowOf(c).getResultCode(), Shadows.shadowOf(c).getResultIntent());
        assertEquals("the article's count moved", "6", ((TextView) a.findViewById(R.id.tv_read_commentcount)).getText().toString());

        // The same comment is also listed on the user's own comment page, opened as a separate
        // screen.
        final ICommentaryActivity mine = Testing.launch(ICommentaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ICommentaryActivity.class));
        Testing.waitFor("my comment listed", () -> Testing.rows(mine, "simple_list").contains("好文章"));
    }

    @Test
    public void swipingToTheNextArticleShowsItsCounts() {
        List<SearchResultItem> list = new ArrayList<SearchResultItem>(Arrays.asList(item(1, "新品发布会开幕"), item(2, "展位预订开始")));
        // With the list flag set, the reader takes its articles from this cached list, and
        // position 0 picks the first of them.
        IntentCacheHelper.getInstance(List.class).setObject(list); // as a keyword's list page hands them over
        IntentCacheHelper.getInstance(List.class).setListFlag(true);
        ReadabilityActivity a = open(new Intent().putExtra("position", 0));
        final TextView ups = (TextView) a.findViewById(R.id.up_count);
        final TextView comments = (TextView) a.findViewById(R.id.tv_read_commentcount);

        swipeLeft(a.mViewPager);
        Testing.waitFor("next article's counts", () -> "1".equals(ups.getText().toString()) && "7".equals(comments.getText().toString()));
        assertEquals("http://news.example/a/2.html", a.getCurrentFragment().searchResultItem.url());
        // The item marked read is the one inside the list handed over, so the reader marks the
        // caller's own list objects.
        assertEquals(true, list.get(1).hasRead());
    }

    /** A circle post in the list gets no page: swiping marks the article swiped to as read, not the row before it. */
    @Test
    public void readMarkSkipsACirclePostInTheList() {
        // An item made only of a title and a circle category; the reader gives it no page, so
        // position 1 below is the first real article.
        SearchResultItem post = new Gson().fromJson("{\"title\":\"圈子帖子\",\"category\":\"兴趣圈圈吧\"}", SearchResultItem.class);
        List<SearchResultItem> list = new ArrayList<SearchResultItem>(Arrays.asList(post, item(1, "新品发布会开幕"), item(2, "展位预订开始")));
        IntentCacheHelper.getInstance(List.class).setObject(list);
        IntentCacheHelper.getInstance(List.class).setListFlag(true);
        ReadabilityActivity a = open(new Intent().putExtra("position", 1));

        swipeLeft(a.mViewPager);
        Testing.waitFor("next article", () -> "http://news.example/a/2.html".equals(a.getCurrentFragment().searchResultItem.url()));
        // Index 2 of the list, the article swiped to, is marked read; the circle post at index 0
        // is left as it was.
        assertEquals(true, list.get(2).hasRead());
        // The result intent's readPos array is indexed by list position, so entry 2 holding 1
        // marks the row swiped to as read.
        assertEquals(1, Shadows.shadowOf(a).getResultIntent().getIntArrayExtra("readPos")[2]);
    }
}
