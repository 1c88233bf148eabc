/*
 * Runs the start-image refresh as two services. LoadImgsService fetches the start answer and
 * starts IndexImgsService, and the tests run that service by hand. The refresh keeps the answer's
 * login switches, md5 and image list in SYSharedPreferences, downloads each guide image into
 * files/index_imgs_cache as <index>.jpg, and keeps one value per image under index_imgs_<index>.
 * The other tests cover an answer with no carousel, and a changed image version that replaces the
 * kept value on the next refresh.
 */
package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.veldania.souyue.trade.service.IndexImgsService;
import com.veldania.souyue.trade.service.LoadImgsService;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.testing.Testing;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The background refresh of the start images and switches. */
@RunWith(RobolectricTestRunner.class)
public class StartImagesRefreshTest {

    @Before
    public void seed() {
        // Each test starts from the "trade" seed, whose start answer and two guide images the
        // checks count.
        Testing.seed("trade");
    }

    /**
     * The helper polls for the next recorded service start, since the load service may hand on its
     * answer after create returns.
     */
    private Intent startedService() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        Testing.waitFor("the refresh hands the answer on", () -> (next[0] = shadowOf(app).getNextStartedService()) != null);
        return next[0];
    }

    @Test
    public void refreshKeepsTheSwitchesAndDownloadsEachGuideImage() throws Exception {
        // The refresh needs no intent; creating the load service is what begins it.
        Robolectric.buildService(LoadImgsService.class).create();
        Intent next = startedService();
        assertEquals(IndexImgsService.class.getName(), next.getComponent().getClassName());
        // Start id 1 is the first delivery; the image downloads begin only once this runs.
        Robolectric.buildService(IndexImgsService.class, next).create().startCommand(0, 1);

        final File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "index_imgs_cache");
        final SYSharedPreferences sys = SYSharedPreferences.getInstance();
        // Both files and the second image's kept value must exist before the test reads any
        // preferences.
        Testing.waitFor("both guide images downloaded", () -> new File(cache, "0.jpg").exists() && new File(cache, "1.jpg").exists()
                && "2".equals(sys.getString("index_imgs_1", "")));
        assertEquals("2", sys.getString("index_imgs_1", ""));
        // The whole answer is kept as JSON; its img.img array holds one entry per guide image, 2
        // here.
        JSONObject kept = new JSONObject(sys.getString("index_imgs", "{}"));
        assertEquals(2, kept.getJSONObject("img").getJSONArray("img").length());
        // The switches come from the seeded answer: weibo login on, QQ login off (the defaults are
        // chosen opposite so a missing key would fail).
        assertTrue(sys.getBoolean("weibologin", false));
        assertFalse(sys.getBoolean("qqlogin", true));
        assertEquals("c1", sys.getString("md5", ""));
    }

    /** An answer without a carousel: its switches are kept, and the next refresh starts from the kept answer. */
    @Test
    public void anAnswerWithoutCarouselKeepsTheSwitches() {
        // The carousel is stripped from the seeded start answer for keyword 美传台.
        Testing.store().find("trade_start", "kw", "美传台").remove("carousel");
        Robolectric.buildService(LoadImgsService.class).create();
        Robolectric.buildService(IndexImgsService.class, startedService()).create().startCommand(0, 1);
        assertTrue(SYSharedPreferences.getInstance().getBoolean("weibologin", false));
        // A second refresh runs with start id 2; with no assertion after it, the test only
        // requires it to complete from the kept answer.
        Robolectric.buildService(LoadImgsService.class).create();
        Robolectric.buildService(IndexImgsService.class, startedService()).create().startCommand(0, 2);
    }

    @Test
    public void aChangedVersionReplacesTheKeptImage() throws Exception {
        Robolectric.buildService(LoadImgsService.class).create();
        Robolectric.buildService(IndexImgsService.class, startedService()).create().startCommand(0, 1);
        final SYSharedPreferences sys = SYSharedPreferences.getInstance();
        // The kept value "2" marks the first download as done before the version is changed.
        Testing.waitFor("first download", () -> "2".equals(sys.getString("index_imgs_0", "")));

        // Raising the version of guide pos "1" to "5" should make the next refresh fetch that
        // image again.
        Testing.store().find("trade_guide", "pos", "1").addProperty("ver", "5");
        Robolectric.buildService(LoadImgsService.class).create();
        Robolectric.buildService(IndexImgsService.class, startedService()).create().startCommand(0, 2);
        // The new version appears under index_imgs_0, so store pos "1" is kept at index 0.
        Testing.waitFor("the new version fetched", () -> "5".equals(sys.getString("index_imgs_0", "")));
    }
}
