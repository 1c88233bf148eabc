/*
 * Drives the splash screen from a cold start. The first launch starts LoadImgsService, whose work
 * leads to an IndexImgsService start. Once that refresh has kept both guide images, a second
 * launch must page through them with one indicator dot per page. Robolectric records started
 * services instead of running them, so startAndRefresh runs each one by hand in this order:
 * launch, load service, wait for the index service's intent, then run it. A 7-pixel-wide PNG
 * stored as the first guide image lets the last check tell the stored file from any other bitmap.
 */
package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldania.souyue.trade.activity.SplashIndexImgsActivity;
import com.veldania.souyue.trade.service.LoadImgsService;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.testing.Testing;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the start: the splash starts the refresh; the next start shows its images, a dot each. */
@RunWith(RobolectricTestRunner.class)
public class GuidePagesTest {

    @Before
    public void seed() {
        // Each test starts from the "trade" seed, which is where the two guide images counted
        // below come from.
        Testing.seed("trade");
    }

    private static Activity startAndRefresh() {
        final Application app = RuntimeEnvironment.getApplication();
        // This first launch only has to start the load service, which the next line asserts.
        Activity splash = Testing.launch(SplashIndexImgsActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent load = shadowOf(app).getNextStartedService();
        assertEquals(LoadImgsService.class.getName(), load.getComponent().getClassName());
        // create() alone runs the load service; the service start it leads to is polled for below
        // rather than read at once.
        Robolectric.buildService(LoadImgsService.class, load).create();
        // A one-element array lets the polling lambda hand the intent out, since a lambda may only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        Testing.waitFor("the refresh's service", () -> (next[0] = shadowOf(app).getNextStartedService()) != null);
        // startCommand delivers the polled intent with flags 0 and start id 1, which is what runs
        // the index service's work.
        Robolectric.buildService(com.veldania.souyue.trade.service.IndexImgsService.class, next[0]).create().startCommand(0, 1);
        return splash;
    }

    @Test
    public void theNextStartShowsTheRefreshedPagesWithADotEach() {
        // Only the width, 7, is checked at the end, so it must differ from any bundled image the
        // splash could show instead.
        Bitmap wide = Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        wide.compress(Bitmap.CompressFormat.PNG, 100, png);
        Testing.store().putFile("/trade/guide1.png", png.toByteArray());
        startAndRefresh();
        final SYSharedPreferences sys = SYSharedPreferences.getInstance();
        // The second launch must wait for this key, or it could read the preferences before the
        // refresh has kept the second image.
        Testing.waitFor("both images kept", () -> "2".equals(sys.getString("index_imgs_1", "")));

        Activity splash = Testing.launch(SplashIndexImgsActivity.class, new Intent(Intent.ACTION_MAIN));
        ViewPager pager = (ViewPager) Testing.byId(splash, "splash_pager");
        // Pages and dots (next line) must both equal the kept image count, 2.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) Testing.byId(splash, "splash_point_linear")).getChildCount());
        ImageView first = (ImageView) pager.getChildAt(0).findViewById(com.veldania.meichuantai6.R.id.splash_img);
        // A width of 7 proves the first page shows the PNG stored above.
        assertEquals(7, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
    }
}
