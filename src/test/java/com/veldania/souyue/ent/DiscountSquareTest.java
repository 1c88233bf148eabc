package com.veldania.souyue.ent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.EntSquareSearchActivity;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The discount square lists the city's shops with their distance from the device's last fix; a search lists the
 * city's shops with the name, nearest first; one with no name, those near the device.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountSquareTest {
    @Before
    public void start() {
        // A guest; the square needs only the stored fix.
        Ent.start(false);
        // the fix the home screen keeps (near Qianmen, Beijing)
        SYSharedPreferences.getInstance().putString("KEY_LAT", "39.91");
        SYSharedPreferences.getInstance().putString("KEY_LNG", "116.4");
    }

    @Test
    public void searchListsTheMatchingShopsOfTheCity() {
        final Activity square = openSquare();
        assertTrue(Testing.texts(square).contains("北京"));
        // 老北京涮肉 is 10.7 km from the fix and shows on the square, though the nearby search below
        // leaves it out.
        assertTrue(names(square, "ent_square_list"), names(square, "ent_square_list").contains("老北京涮肉 10.7km"));

        ((EditText) square.findViewById(R.id.ent_square_keyword)).setText("青松");
        Testing.click(square.findViewById(R.id.ent_square_search));
        final Activity search = Testing.follow(square);
        assertTrue(search instanceof EntSquareSearchActivity);
        Testing.waitFor("matching shops", () -> names(search, "listView").contains("青松茶馆"));
        String rows = names(search, "listView");
        // rows starts with "[", so any found distance has an index above 0. Both distances must be
        // present, with 1.1 km first.
        assertTrue("nearest first: " + rows, rows.indexOf("1.1km") < rows.indexOf("11.5km") && rows.indexOf("1.1km") > 0);
        assertFalse(rows, rows.contains("老北京涮肉"));
        // A shop of the same name in another city must not be listed.
        assertFalse("another city's shop: " + rows, rows.contains("青松面馆"));
    }

    /** A search with no name in the square's own city lists the shops within 5 km of the device only. */
    @Test
    public void nearbySearchKeepsToItsDistance() {
        final Activity square = openSquare();
        Testing.click(square.findViewById(R.id.ent_square_search));
        final Activity search = Testing.follow(square);
        Testing.waitFor("the nearby shops", () -> names(search, "listView").contains("青松茶社 1.1km"));
        // At 10.7 km the shop is beyond the 5 km limit.
        assertFalse("10.7 km away: " + names(search, "listView"), names(search, "listView").contains("老北京涮肉"));
    }

    /**
     * Opens the square and waits until its city's shops are listed.
     */
    private static Activity openSquare() {
        UIHelper.showEntSquare(RuntimeEnvironment.getApplication());
        final Activity square = Testing.follow(null);
        Testing.waitFor("the city's shops", () -> names(square, "ent_square_list").contains("老北京涮肉"));
        return square;
    }

    /**
     * A list's row texts joined as one string, e.g. "[青松茶馆 1.1km, …]".
     */
    private static String names(Activity a, String list) {
        return Testing.rows(a, list).toString();
    }
}
