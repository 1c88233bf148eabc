/*
 * Opens the push notice list through the generic fragment host and checks ordering by comparing
 * where two titles sit in the screen's text. It then taps one notice and inspects the intent it
 * starts, without following it into the web page.
 */
package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.veldania.souyue.ent.activity.FragmentFactory;
import com.veldania.souyue.ent.activity.FragmentHostActivity;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The notices companies pushed to me, newest first; one opens its page. */
@RunWith(RobolectricTestRunner.class)
public class PushHistoryTest {
    @Before
    public void start() {
        Ent.start(true);
    }

    @Test
    public void listsMyNoticesAndOpensOne() {
        Intent i = new Intent().putExtra("action", FragmentFactory.ACTION_PUSH).putExtra("title", "推送");
        final Activity a = Testing.launch(FragmentHostActivity.class, i);
        Testing.waitFor("notices listed", () -> Testing.texts(a).contains("周末品茶会"));
        List<String> texts = Testing.texts(a);
        // A smaller index means the text appears earlier on screen, so 新茶到店 must be the newer
        // notice.
        assertTrue("newest first: " + texts, texts.indexOf("新茶到店") < texts.indexOf("周末品茶会"));

        Testing.tap(a, "周末品茶会");
        Intent page = Testing.nextStarted();
        // The web page screen is checked by class name and by its source_url extra, without
        // launching it.
        assertEquals("com.veldania.souyue.activity.WebSrcViewActivity", page.getComponent().getClassName());
        assertEquals("http://ent.portal.example/ent/desc/bulletin?id=1301", page.getStringExtra("source_url"));
    }
}
