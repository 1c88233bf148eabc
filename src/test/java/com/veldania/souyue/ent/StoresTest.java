/*
 * Opens the store list through the fragment host and answers the dialog raised at launch with its
 * positive button. It then checks that the stores are sorted by distance from the device's
 * location, each followed by its distance label. Tapping a store opens its detail page, which is
 * checked for phone and address once loaded.
 */
package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.FragmentFactory;
import com.veldania.souyue.ent.activity.FragmentHostActivity;
import com.veldania.souyue.ent.activity.MenDianActivity;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The company's stores, nearest first from the device's fix, then one store. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    @Before
    public void start() {
        Ent.start(false);
    }

    @Test
    public void listsStoresNearestFirstAndOpensOne() {
        Intent i = new Intent().putExtra("action", FragmentFactory.ACTION_MENDIAN).putExtra("title", "门店");
        final Activity list = Testing.launch(FragmentHostActivity.class, i);
        // The dialog is taken as the latest one shown right after launch, and confirming it lets
        // the list load.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Testing.waitFor("stores listed", () -> Testing.texts(list).contains("青松茶馆五道口店"));

        List<String> texts = Testing.texts(list);
        int near = texts.indexOf("青松茶馆国贸店");
        assertTrue("the nearer store first: " + texts, near >= 0 && near < texts.indexOf("青松茶馆五道口店"));
        // The test relies on the distance being the text that comes straight after the store's
        // name, here 5.3km.
        assertEquals("5.3km", texts.get(near + 1));

        Testing.tap(list, "青松茶馆五道口店");
        final Activity store = Testing.follow(list);
        assertTrue(store instanceof MenDianActivity);
        final TextView phone = (TextView) store.findViewById(R.id.mendian_phone);
        // The phone is waited for, because the detail page fills in after it opens; the address is
        // then read directly.
        Testing.waitFor("store shown", () -> "010-81111111".contentEquals(phone.getText()));
        assertEquals("成府路1号", ((TextView) store.findViewById(R.id.mendian_address)).getText().toString());
    }
}
