/*
 * Seeds the search fixture, opens the vertical search screen through IntentUtil, types one
 * character, and reads the suggestion list back through its tv_search_keyword TextViews. The test
 * expects keywords containing the typed text and rejects one that does not. It then taps 新品发布 and
 * checks that the started SRPActivity intent carries that keyword and its srpId.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Search suggests the stored keywords as the user types; a keyword suggestion opens its SRP. */
@RunWith(RobolectricTestRunner.class)
public class VerticalSearchTest {

    @Before
    public void seed() {
        Testing.seed("search");
    }

    /** The suggestion rows' keywords (a row shows its keyword and a space). */
    private static List<String> suggestions(VerticalSearchActivity a) {
        // Only TextViews with the keyword id are collected, so other text in a row is ignored.
        // trim is needed because the row's trailing space would otherwise make the contains checks
        // fail.
        List<String> out = new ArrayList<String>();
        for (TextView t : Testing.views(a.findViewById(R.id.search_result_list), TextView.class)) {
            if (t.getId() == R.id.tv_search_keyword) {
                out.add(t.getText().toString().trim());
            }
        }
        return out;
    }

    @Test
    public void typingSuggestsKeywordsAndASuggestionOpensItsPage() {
        // openSearchActivity needs a running activity to start from, so a bare Activity is set up
        // for it. follow(null) then picks up the activity that call started.
        IntentUtil.openSearchActivity(Robolectric.buildActivity(Activity.class).setup().get());
        final VerticalSearchActivity a = (VerticalSearchActivity) Testing.follow(null);
        ((EditText) a.findViewById(R.id.search_edit)).setText("新");
        Testing.waitFor("suggestions shown", () -> suggestions(a).contains("新品发布"));
        assertTrue(suggestions(a).contains("新闻源"));
        // This negative check shows the suggestions are filtered by the typed text rather than
        // listing every stored keyword.
        assertFalse("展会 does not contain 新", suggestions(a).contains("展会"));

        // The tap goes to the first TextView whose trimmed text matches, which is the keyword cell
        // of that suggestion row.
        for (TextView t : Testing.views(a.findViewById(R.id.search_result_list), TextView.class)) {
            if ("新品发布".equals(t.getText().toString().trim())) {
                Testing.tap(t);
                break;
            }
        }
        Intent next = Testing.nextStarted();
        assertEquals(SRPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("新品发布", next.getStringExtra("keyword"));
        // The intent must carry the stored srpId for the keyword, here 4001, as well as the
        // keyword itself.
        assertEquals("4001", next.getStringExtra("srpId"));
    }
}
