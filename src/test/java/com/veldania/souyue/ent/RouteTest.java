/*
 * Walks from the company info page to the map and on to route planning. Clicking the address opens
 * the map, which shows the same address. The route button leads to the route screen only after a
 * location fix, so the test waits for an activity start on the application before following it.
 * Bus results with a taxi fare line are expected first. Switching to walking relabels the ways
 * with start and end places and coordinates, and tapping the first way opens its step list.
 */
package com.veldania.souyue.ent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.EntMapActivity;
import com.veldania.souyue.ent.activity.EntMapPathActivity;
import com.veldania.souyue.ent.activity.EntMapRouteActivity;
import com.veldania.souyue.ent.activity.FragmentFactory;
import com.veldania.souyue.ent.activity.FragmentHostActivity;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the company's address to the map, the ways there from the device's fix, and one way's steps. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    @Before
    public void start() {
        Ent.start(false);
    }

    @Test
    public void findsTheWayToTheCompany() {
        Intent i = new Intent().putExtra("action", FragmentFactory.ACTION_ENTINFO);
        final Activity info = Testing.launch(FragmentHostActivity.class, i);
        Testing.waitFor("contact shown", () -> Testing.texts(info).contains("北京市海淀区青松路8号"));
        Testing.click(info.findViewById(R.id.about_company_address_layout));
        Activity map = Testing.follow(info);
        assertTrue(map instanceof EntMapActivity);
        assertTrue(Testing.texts(map).contains("北京市海淀区青松路8号"));

        Testing.click(map.findViewById(R.id.btn_route));
        // The click does not start the route screen at once, so the test polls the application's
        // queue of started activities until one appears.
        Testing.waitFor("fix taken", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final Activity route = Testing.follow(map);
        assertTrue(route instanceof EntMapRouteActivity);
        final ListView ways = (ListView) route.findViewById(R.id.lv_map_info);
        // The fare text and a non-empty list together show that the bus results have loaded.
        Testing.waitFor("bus ways", () -> Testing.texts(route).contains("打车预计：32.5元") && ways.getChildCount() > 0);

        Testing.click(route.findViewById(R.id.layout_walk));
        // Each walking way is labelled as start place and coordinates, a dash, then end place and
        // coordinates.
        Testing.waitFor("walking ways", () -> Testing.texts(route).contains("北京市 39.90872,116.39750-北京市 39.98000,116.30000"));
        Testing.tap(ways.getChildAt(0));
        final Activity steps = Testing.follow(route);
        assertTrue(steps instanceof EntMapPathActivity);
        final ListView stepList = (ListView) steps.findViewById(R.id.lv_path_info);
        // The adapter can be null until the steps load, so it is checked for null before counting.
        Testing.waitFor("steps shown", () -> stepList.getAdapter() != null && stepList.getAdapter().getCount() > 0);
    }
}
