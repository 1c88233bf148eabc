/*
 * Tests circle post lists and a single post's page against the seeded circle store, with 小明 (user
 * 2001) signed in. addPost clones post 9003 under a new id, title and time so lists can be grown
 * to known sizes. count and item read a ListView without its header and footer rows. The tests
 * page CircleListPagerActivity through load-more, refresh, a failed page and a new post. They also
 * work PostsActivity's praise, favourite, reply deletion and replies, and page EssencePostFragment
 * hosted in a bare FragmentActivity, including a non-member's follow on a private circle.
 */
package com.veldania.souyue.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.activity.CircleListPagerActivity;
import com.veldania.souyue.circle.activity.CommentActivity;
import com.veldania.souyue.circle.activity.PostsActivity;
import com.veldania.souyue.circle.activity.PublishActivity;
import com.veldania.souyue.circle.activity.SecretCircleCardActivity;
import com.veldania.souyue.circle.fragment.EssencePostFragment;
import com.veldania.souyue.circle.model.CircleResponseResultItem;
import com.veldania.testing.Testing;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CirclePostsTest {

    @Before
    public void seed() {
        Testing.seed("circle");
        Testing.signIn(2001L, "小明", "tok-c");
    }

    private static void addPost(long id, String title, long time) {
        // deepCopy keeps the clone from sharing the 9003 record's objects, so editing one leaves
        // the other alone. Every field not overwritten, such as its circle, comes from 9003.
        JsonObject p = Testing.store().find("circle_posts", "blog_id", "9003").deepCopy();
        p.addProperty("blog_id", id);
        p.addProperty("title", title);
        p.addProperty("create_time", time);
        Testing.store().add("circle_posts", p);
    }

    /** The circle 摄影 with 12 posts, its first page of 10 shown. */
    private static CircleListPagerActivity openCircleOfTwelve() {
        // Nine old posts timed just after 1600000000000 ms, plus the seeded ones, give the twelve
        // the load-more wait expects. Their early times place them after the seeded posts in
        // newest-first order, with 旧帖1 last.
        for (int i = 1; i <= 9; i++) addPost(9500 + i, "旧帖" + i, 1600000000000L + i);
        Intent in = new Intent();
        in.putExtra("interest_id", 77L);
        in.putExtra("title", "摄影");
        final CircleListPagerActivity a = Testing.launch(CircleListPagerActivity.class, in);
        // The helper returns only once exactly 10 post rows, the first page's size, are in the
        // adapter.
        Testing.waitFor("first page", () -> count(a.getPullToRefreshListView().getRefreshableView()) == 10);
        return a;
    }

    @Test
    public void browsesACircleLoadsMoreRefreshesAndTakesANewPost() {
        final CircleListPagerActivity a = openCircleOfTwelve();
        final ListView list = a.getPullToRefreshListView().getRefreshableView();
        assertEquals("镜头推荐", item(list, 0).getTitle()); // newest first
        assertNotNull(Testing.findByText(a, "摄影")); // the rows' SRP word is shown

        // loadDataMore is called directly to request the next page without a real scroll. The
        // remaining two posts bring the list to 12.
        a.loadDataMore(0, null); // scrolled to the end
        Testing.waitFor("second page", () -> count(list) == 12);
        assertEquals("旧帖1", item(list, 11).getTitle());
        // With all 12 loaded, the footer's get_more text becomes cricle_no_more_data.
        assertEquals(a.getString(R.string.cricle_no_more_data), ((TextView) a.findViewById(R.id.get_more)).getText().toString());

        // 1800000000000 is later than every other post time, so after the refresh the new post is
        // row 0.
        addPost(9600, "刚发的帖子", 1800000000000L);
        a.getPullToRefreshListView().startRefresh();
        Testing.waitFor("refreshed", () -> "刚发的帖子".equals(item(list, 0).getTitle()));

        // a new post: written, opened as new, and on its way back it tops the list (ACTION_NEW_POST)
        Testing.tap(a.findViewById(R.id.btn_cricle_edit));
        PublishActivity publish = (PublishActivity) Testing.follow(a);
        // The publish fields are taken in order: the first EditText is the title and the second is
        // the body.
        List<EditText> fields = Testing.views(Testing.root(publish), EditText.class);
        fields.get(0).setText("广播来的新帖");
        fields.get(1).setText("今晚的银河");
        Testing.tap(publish, "发送");
        Testing.waitFor("sent", publish::isFinishing);
        final PostsActivity opened = (PostsActivity) Testing.follow(publish);
        Testing.waitFor("the new post", () -> Testing.findByText(opened, "今晚的银河") != null);
        // No refresh is triggered here, so the new row has to reach the list on the post screen's
        // way back.
        opened.onBackPressed();
        Testing.waitFor("new post on top", () -> "广播来的新帖".equals(item(list, 0).getTitle()));

        Testing.tap(Testing.findByText(a, "镜头推荐"));
        Intent detail = Testing.nextStarted();
        assertEquals(PostsActivity.class.getName(), detail.getComponent().getClassName());
        // blog_id 9003 is the post titled 镜头推荐, the newest row in the list.
        assertEquals(9003L, detail.getLongExtra("blog_id", 0));
    }

    /** The next page fails once (a broken record makes the server answer 500); scrolled to the end again, it comes. */
    @Test
    public void aPageThatFailedLoadsOnTheNextScrollToTheEnd() {
        final CircleListPagerActivity a = openCircleOfTwelve();
        final ListView list = a.getPullToRefreshListView().getRefreshableView();

        addPost(9600, "坏帖", 0L);
        // The post is added with time 0, then create_time is overwritten with the string x, and
        // that record makes the next-page request fail.
        Testing.store().find("circle_posts", "blog_id", "9600").addProperty("create_time", "x");
        scrollToEnd(a, list);
        Testing.settle();
        // After the failed request the list still holds the first 10 rows.
        assertEquals(10, count(list));

        // With the bad post removed, the same scroll must retry the page, so the earlier failure
        // must not have ended paging.
        Testing.store().remove("circle_posts", "blog_id", "9600");
        scrollToEnd(a, list);
        Testing.waitFor("second page", () -> count(list) == 12);
        assertEquals("旧帖1", item(list, 11).getTitle());
    }

    /** The list reports its end shown, then coming to rest (as a finger's scroll to the end makes it). */
    private static void scrollToEnd(CircleListPagerActivity a, ListView list) {
        // The arguments put the last three rows in view out of the total, so the visible range
        // reaches the last row.
        a.onScroll(list, list.getCount() - 3, 3, list.getCount());
        // The list is then reported coming to rest, and idle runs the work that posts.
        a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Testing.idle();
    }

    @Test
    public void readsAPostPraisesFavouritesAndDeletesAReply() {
        // 小红 (2002) signs in, so the reply she deletes below is her own.
        Testing.signIn(2002L, "小红", "tok-d");
        Intent in = new Intent();
        in.putExtra("blog_id", 9001L);
        in.putExtra("interest_id", 77L);
        final PostsActivity a = Testing.launch(PostsActivity.class, in);
        // Waiting on both the floor text and a praise count of 3 covers the post and its replies
        // loading.
        Testing.waitFor("post and floors", () -> Testing.findByText(a, "我用的是碳纤维脚架") != null
                && "3".equals(((TextView) a.findViewById(R.id.ding_count)).getText().toString()));
        assertNotNull(Testing.findByText(a, "三脚架很重要，快门线也要带"));
        assertEquals("1", ((TextView) a.findViewById(R.id.follow_post_count)).getText().toString());
        assertEquals("摄影吧", ((TextView) a.findViewById(R.id.activity_bar_title)).getText().toString());
        TextView reply1 = (TextView) a.findViewById(R.id.reply_content_1);
        // A reply line is nickname：text followed by two spaces and more. split keeps only the part
        // before those spaces.
        assertEquals("小红：学到了", reply1.getText().toString().split("  ")[0]);

        Testing.tap(a.findViewById(R.id.ding_layout));
        // Praising raises the count from 3 to 4, both on screen and in the store's good_num.
        Testing.waitFor("praised", () -> "4".equals(((TextView) a.findViewById(R.id.ding_count)).getText().toString()));
        assertEquals("4", Testing.store().find("circle_posts", "blog_id", "9001").get("good_num").getAsString());

        Testing.tap(a.findViewById(R.id.collect_imagebutton));
        Testing.waitFor("favourite", () -> "收藏成功".equals(Testing.lastToast()));
        assertNotNull(Testing.store().find("circle_favorites", "blog_id", "9001"));

        // 小红 deletes her own reply
        Testing.tap(a.findViewById(R.id.reply_delete_1));
        android.app.AlertDialog dlg = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The delete confirmation is the dialog's neutral button.
        dlg.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        Testing.waitFor("reply deleted", () -> "删除回复成功".equals(Testing.lastToast()));
        JsonArray left = Testing.store().find("circle_posts", "blog_id", "9001").getAsJsonArray("replyList");
        // One reply is left and it is 阿强's, so only 小红's was removed.
        assertEquals(1, left.size());
        assertEquals("阿强", left.get(0).getAsJsonObject().get("nickname").getAsString());
        // idle lets the list redraw before checking that the deleted line is gone.
        Testing.idle();
        assertNull(Testing.findByText(a, "小红：学到了"));

        // 回复 opens all the replies, where she replies; back on the post it shows under the first one
        Testing.tap(a.findViewById(R.id.reply));
        final CommentActivity all = (CommentActivity) Testing.follow(a);
        Testing.waitFor("all replies", () -> Testing.findByText(all, "阿强：求参数") != null);
        Testing.tap(all, "回复");
        // An empty reply is refused with 请输入回复内容.
        assertEquals("请输入回复内容", Testing.lastToast());
        // The reply box is the comment screen's first EditText.
        Testing.views(Testing.root(all), EditText.class).get(0).setText("用快门线");
        Testing.tap(all, "回复");
        Testing.waitFor("replied", () -> Testing.findByText(all, "小红：用快门线") != null);
        assertEquals(2, Testing.store().find("circle_posts", "blog_id", "9001").getAsJsonArray("replyList").size());
        // receiveResult hands CommentActivity's result to the post screen, which then shows the
        // new reply as reply_content_2.
        shadowOf(a).receiveResult(all.getIntent(), shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        Testing.idle();
        assertEquals("小红：用快门线", ((TextView) a.findViewById(R.id.reply_content_2)).getText().toString().split("  ")[0]);
    }

    @Test
    public void theEssenceListPagesAsItScrollsAndItsRowsKeepTheirPraise() {
        // Ten added posts marked is_prime 1, plus the seeded essence post 9002, make 11. A first
        // page of 10 therefore leaves one for the second page.
        for (int i = 1; i <= 10; i++) {
            addPost(9500 + i, "精华" + i, 1600000000000L + i);
            Testing.store().find("circle_posts", "blog_id", String.valueOf(9500 + i)).addProperty("is_prime", 1);
        }
        final ListView list = essence(10);
        assertEquals("海边日落", item(list, 0).getTitle()); // 9002, the newest marked essence
        // The first row after the header is 9002. Praising it raises its stored good_num to 6.
        Testing.tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.rl_cricle_good_btn));
        Testing.waitFor("praised", () -> "6".equals(Testing.store().find("circle_posts", "blog_id", "9002").get("good_num").getAsString()));

        // setSelection moves to the last row. The private reportScrollStateChange is then called
        // through reflection with FLING and then IDLE, so the fragment receives a scroll coming to
        // rest.
        list.setSelection(list.getCount() - 1); // scrolled to the end: the next page
        Testing.idle();
        ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_FLING));
        ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
        // The second page adds the one remaining post, 精华1, the oldest, as row 10.
        Testing.waitFor("the second page", () -> count(list) == 11);
        assertEquals("精华1", item(list, 10).getTitle());

        // reopened, the row shows it praised and offers no second praise
        final ListView again = essence(10);
        // A new fragment reads the praise back from the store, so 9002's praise button is
        // disabled.
        assertFalse(again.getChildAt(again.getHeaderViewsCount()).findViewById(R.id.rl_cricle_good_btn).isEnabled());
    }

    /** 阿强 is not in the private circle 77: 跟帖 on its essence row, then 确定, opens the circle's card and joins him to nothing. */
    @Test
    public void aNonMembersFollowOnAPrivateCirclesEssenceOpensItsCard() {
        Testing.store().find("interests", "id", "77").addProperty("is_private", true);
        // 阿强 (2003) is not a member of 77, which is now private.
        Testing.signIn(2003L, "阿强", "tok-e");
        // No essence posts are added here, so the list holds one row.
        ListView list = essence(1);
        Testing.settle();
        Testing.tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.rl_cricle_follow_btn));
        Testing.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The card is started, yet no membership row for 2003 appears.
        assertEquals(SecretCircleCardActivity.class.getName(), Testing.nextStarted().getComponent().getClassName());
        assertNull(Testing.store().find("circle_members", "user_id", "2003"));
    }

    /** The essence list hosted as WarmComponionFragment hosts it (a channel page with the circle's interest_id), its first page shown. */
    private static ListView essence(final int rows) {
        // A bare FragmentActivity hosts the fragment in android.R.id.content with interest_id 77.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EssencePostFragment f = new EssencePostFragment();
        Bundle args = new Bundle();
        args.putLong("interest_id", 77L);
        f.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // executePendingTransactions applies the commit immediately, so the fragment's views exist
        // before its list is read.
        host.getSupportFragmentManager().executePendingTransactions();
        final ListView list = f.getPullToRefreshListView().getRefreshableView();
        // Requiring a child view beyond the headers means rows are laid out, so getChildAt past
        // the headers returns a real row to tap.
        Testing.waitFor("the essence posts", () -> count(list) == rows && list.getChildCount() > list.getHeaderViewsCount());
        return list;
    }

    private static int count(ListView list) {
        // The adapter counts header and footer views as well, so both are subtracted. For example,
        // 10 posts with one header and one footer give an adapter count of 12.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static CircleResponseResultItem item(ListView list, int i) {
        // The position is shifted by the header count so that i indexes posts. The adapter's items
        // are CircleResponseResultItem.
        return (CircleResponseResultItem) list.getItemAtPosition(i + list.getHeaderViewsCount());
    }
}
