/*
 * Checks CheckVersion.updateSuperAVersion against the seeded trade version data. When a newer
 * version is on offer, tapping the dialog's positive button must open the installer with the
 * package-archive MIME type on a file ending update.apk. When the stored versionCode is set to 1,
 * only the up-to-date toast must appear.
 */
package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.veldania.souyue.trade.util.CheckVersion;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** App update: the trade server offers a newer package; "update" downloads it and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Before
    public void seed() {
        Testing.seed("trade");
        // Stores a small file under /trade/meichuantai6-2.apk for the download to read.
        Testing.store().putFile("/trade/meichuantai6-2.apk", new byte[]{80, 75, 3, 4});
    }

    @Test
    public void offersTheNewerPackageAndInstallsIt() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new CheckVersion(screen).updateSuperAVersion(true, true);
        Testing.waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        Testing.click(offer.getButton(DialogInterface.BUTTON_POSITIVE));

        final Intent[] install = new Intent[1];
        // The array lets the lambda keep the intent it found; the loop polls until some activity
        // start appears.
        Testing.waitFor("the installer opened", () -> (install[0] = Testing.nextStarted()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().getPath().endsWith("update.apk"));
    }

    @Test
    public void saysItIsUpToDateWhenNothingNewer() {
        Testing.store().find("trade_versions", "appName", "美传台").addProperty("versionCode", 1);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new CheckVersion(screen).updateSuperAVersion(true, true);
        // String.valueOf turns a missing toast into the text "null", so the wait keeps polling
        // instead of throwing.
        Testing.waitFor("the up-to-date toast", () -> String.valueOf(Testing.lastToast()).startsWith("当前已是最新版本"));
    }
}
