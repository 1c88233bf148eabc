package com.veldania.souyue.ent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.EntSquareSearchActivity;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: the discount square lists the city's shops; a search lists the city's shops with the name. */
@RunWith(RobolectricTestRunner.class)
public class DiscountSquareTest {
    @Before
    public void start() {
        Ent.start(false);
    }

    @Test
    public void searchListsTheMatchingShopsOfTheCity() {
        UIHelper.showEntSquare(RuntimeEnvironment.getApplication());
        final Activity square = Testing.follow(null);
        Testing.waitFor("the city's shops", () -> names(square, "ent_square_list").contains("老北京涮肉"));
        assertTrue(Testing.texts(square).contains("北京"));

        ((EditText) square.findViewById(R.id.ent_square_keyword)).setText("青松");
        Testing.click(square.findViewById(R.id.ent_square_search));
        final Activity search = Testing.follow(square);
        assertTrue(search instanceof EntSquareSearchActivity);
        Testing.waitFor("matching shops", () -> names(search, "listView").contains("青松茶馆"));
        String rows = names(search, "listView");
        assertFalse(rows, rows.contains("老北京涮肉"));
        assertFalse("another city's shop: " + rows, rows.contains("青松面馆"));
    }

    private static String names(Activity a, String list) {
        return Testing.rows(a, list).toString();
    }
}
