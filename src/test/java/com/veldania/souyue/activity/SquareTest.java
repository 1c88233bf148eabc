/*
 * Walks the square for a signed-in account: from its home through the 热心热议 ranking into the
 * reader, and through a hot event page. A tap that opens the reader is checked through the started
 * intent, whose serializable searchResultItem extra carries the article's url, without launching
 * the reader itself.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareTest {
    @Before
    public void seed() {
        Testing.seed("account");
        AccountTesting.signIn();
    }

    /** The square's sections, the self-created ranking, and a piece opened in the reader. */
    @Test
    public void opensARankedPiece() {
        final Activity home = Testing.launch(PlazaHomeActivity.class, new Intent());
        Testing.waitFor("sections listed", () -> Testing.findByText(home, "精彩分享") != null);
        // The points-exchange section is listed alongside the others on the home.
        assertEquals("积分兑换", Testing.findByText(home, "积分兑换").getText().toString());
        Testing.tap(home, "热心热议");
        final Activity ranking = Testing.follow(home);
        Testing.waitFor("ranking listed", () -> Testing.findByText(ranking, "股市随想") != null);
        // A seeded piece that does not belong to this ranking is absent, so the ranking shows only
        // its own pieces.
        assertNull(Testing.findByText(ranking, "分享最多的一篇"));
        Testing.tap(ranking, "股市随想");
        Intent read = Testing.nextStarted();
        assertEquals(ReadabilityActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("http://www.portal.example/u2", ((SearchResultItem) read.getSerializableExtra("searchResultItem")).url());
    }

    /** The square's hot event: its first article heads the page, the rest are listed and open in the reader. */
    @Test
    public void showsAHotEvent() {
        // The event page is opened by the keyword under key and its id under id; both must match
        // the seeded event for its articles to load.
        final Activity event = Testing.launch(PlazaHotEventsActivity.class, new Intent().putExtra("key", "手机").putExtra("id", "s201"));
        Testing.waitFor("articles listed", () -> Testing.findByText(event, "价格战") != null);
        // The header shows the event's first article, and the rest of its articles are listed
        // below.
        assertEquals("手机大事件", ((android.widget.TextView) event.findViewById(R.id.plaza_home_header_item_text)).getText().toString());
        // An article from outside the event is not listed.
        assertNull(Testing.findByText(event, "股市收盘"));
        Testing.tap(event, "新机上市");
        Intent read = Testing.nextStarted();
        assertEquals("http://www.portal.example/e1", ((SearchResultItem) read.getSerializableExtra("searchResultItem")).url());
    }
}
