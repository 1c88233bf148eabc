package com.veldania.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.veldania.stubserver.StubServer;
import com.veldania.stubserver.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Shared test support: the server stand-in, waiting for background work, finding views.
 * <pre>
 * &#64;RunWith(RobolectricTestRunner.class)
 * public class CardListTest {
 *     &#64;Before public void seed() { Testing.seed("ent"); }   // src/test/resources/seeds/ent.json; starts the server once
 *     &#64;Test public void listsTheStoredCards() {
 *         Activity a = Testing.launch(CardListActivity.class, new Intent());
 *         final ListView list = (ListView) a.findViewById(R.id.list);
 *         Testing.waitFor("cards listed", () -> list.getCount() == 2);   // idles the main looper until true (10 s)
 *         Testing.tap(a, "Gold card");                                 // as a finger: the view, its clickable parent or list row
 *         Activity next = Testing.follow(a);                          // the activity it started, launched
 *     }
 * }
 * </pre>
 * Testing.store() reads or changes the server's records; texts(a) lists what the screen shows.
 */
public final class Testing {
    /**
     * The wall-clock limit of every waitFor and settle.
     */
    public static final long TIMEOUT_MS = 10000;

    private Testing() {
    }

    /** Starts the server stand-in (once per JVM) and resets its records from seeds/&lt;name&gt;.json on the test classpath. */
    public static void seed(String name) {
        // A name ending in .json is taken as a classpath path as it stands.
        StubServer.load(name.endsWith(".json") ? name : "seeds/" + name + ".json");
    }

    /** A signed-in user (userType 1) of that id, name and token. */
    public static void signIn(long id, String name, String token) {
        com.veldania.souyue.module.User u = new com.veldania.souyue.module.User();
        u.userId_$eq(id);
        u.name_$eq(name);
        u.token_$eq(token);
        u.userType_$eq("1");
        com.veldania.souyue.utils.SYUserManager.getInstance().setUser(u);
    }

    public static Store store() {
        return StubServer.store();
    }

    /** Runs the main looper's due tasks. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms of app time pass on the main looper (runs the delayed tasks that fall due). */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Idles the main looper while background threads (HTTP, tasks) run, until cond holds;
     * app time moves on with real time. Fails with `what` after TIMEOUT_MS.
     */
    public static void waitFor(String what, Callable<Boolean> cond) {
        // Wall-clock time: a condition that depends on background threads is bounded in real time,
        // not app time.
        long until = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            try {
                // Only TRUE ends the wait; false or null keep polling.
                if (Boolean.TRUE.equals(cond.call())) return;
            } catch (Exception e) {
                // not yet (a view or field not there)
            }
            // Checked after the condition, so a condition that comes true right at the deadline
            // still passes.
            if (System.currentTimeMillis() > until) throw new AssertionError("timed out waiting for: " + what);
            try {
                // The sleep gives background threads real time; idleFor then moves app time by as
                // much, so delayed main-looper tasks fall due.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idleFor(20);
        }
    }

    /**
     * Waits until the screen's AQuery requests have all answered and their callbacks ran (quiet over a few
     * checks), so that no late answer of a load started earlier overwrites what a later step shows.
     */
    public static void settle() {
        // An array, so the lambda can keep the count between checks.
        final int[] quiet = {0};
        waitFor("the requests in flight answered", () -> {
            // AQuery's request pool, read by reflection; renaming that field in AQuery breaks
            // every launch and follow.
            Field pool = com.androidquery.AQuery.class.getDeclaredField("POOL");
            pool.setAccessible(true);
            // Any active thread resets the count: three idle checks in a row, at least 40 ms apart
            // in real time from first to last.
            quiet[0] = ((ThreadPoolExecutor) pool.get(null)).getActiveCount() > 0 ? 0 : quiet[0] + 1;
            return quiet[0] >= 3;
        });
    }

    /** Launches an activity (create, start, resume, visible) with the intent. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup runs create, start, post-create, resume and visible.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // Lets the screen's first loads answer, so the test's first assertions see loaded data.
        settle();
        return a;
    }

    /** The activity that `from` (or anything) started last, launched with its intent; null when none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        // Robolectric hands each started intent out once, so follow and nextStarted each use it
        // up.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent without a component (an implicit one) gives null rather than a launch.
        if (next == null || next.getComponent() == null) return null;
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next);
            Activity a = c.setup().get();
            settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the activity started last (without launching it); null when none. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The first shown view whose text equals `text` (TextView, Button, ...); null when none. */
    public static TextView findByText(Activity a, String text) {
        return findByText(root(a), text);
    }

    public static TextView findByText(View root, String text) {
        // The whole text must match; a view that only contains it is skipped.
        for (TextView t : views(root, TextView.class)) if (text.equals(String.valueOf(t.getText()))) return t;
        return null;
    }

    /** The texts of the shown TextViews under root, in layout order (empty ones left out). */
    public static List<String> texts(Activity a) {
        return texts(root(a));
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        // Empty texts are left out, so blank labels do not shift the positions the tests compare.
        for (TextView t : views(root, TextView.class)) if (t.getText() != null && t.getText().length() > 0) out.add(t.getText().toString());
        return out;
    }

    /** The shown views of a type under root (a hidden view hides its children). */
    public static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> out = new ArrayList<V>();
        collect(root, type, out);
        return out;
    }

    private static <V extends View> void collect(View v, Class<V> type, List<V> out) {
        // A view that is not VISIBLE ends the descent, so its children are skipped even when they
        // are visible themselves.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, out);
        }
    }

    /** The view with this id name (R.id.&lt;name&gt;, looked up by name so callers compile before the layout exists). */
    public static View byId(Activity a, String idName) {
        return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    /** The texts of each row of the list (AdapterView) with this id name, as its adapter makes them, shown or not. */
    public static List<String> rows(Activity a, String idName) {
        List<String> out = new ArrayList<String>();
        View v = byId(a, idName);
        if (!(v instanceof AdapterView) || ((AdapterView<?>) v).getAdapter() == null) return out;
        Adapter ad = ((AdapterView<?>) v).getAdapter();
        // A parent lets the adapter inflate rows with layout params; rows are made fresh, so rows
        // scrolled out of view are listed too.
        FrameLayout parent = new FrameLayout(a);
        for (int i = 0; i < ad.getCount(); i++) {
            List<String> t = texts(ad.getView(i, null, parent));
            // A row's texts joined by one space; a row without texts gives "".
            out.add(String.join(" ", t));
        }
        return out;
    }

    /** Clicks as a user would (the view's own click listener, after checking it is shown), then idles. */
    public static void click(View v) {
        if (v == null) throw new AssertionError("nothing to click");
        if (!v.isShown()) throw new AssertionError("not shown: " + v);
        // Robolectric's checked click refuses a view that is not enabled.
        shadowOf(v).checkedPerformClick();
        idle();
    }

    /**
     * Taps the view as a user's finger would: the view itself when clickable, else its clickable
     * parent; inside a list (AdapterView) the row's item click. Then idles.
     */
    public static void tap(View v) {
        if (v == null) throw new AssertionError("nothing to tap");
        // Walks up from the view to the window's root, stopping at the first list row or clickable
        // view.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                // A clickable row handles its own click, so it falls through to the plain click
                // below.
                if (!c.isClickable() && pos != AdapterView.INVALID_POSITION) {
                    list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                    idle();
                    return;
                }
            }
            if (c.isClickable()) {
                click(c);
                return;
            }
        }
        // Nothing on the way up is clickable: the view itself is clicked, which the checked click
        // may refuse.
        click(v);
    }

    /** Taps the first shown view with this text (see tap). */
    public static void tap(Activity a, String text) {
        TextView t = findByText(a, text);
        if (t == null) throw new AssertionError("no view shows \"" + text + "\" among " + texts(a));
        tap(t);
    }

    /** What the QR code drawn in the view says, read by zxing's reader from its pixels. */
    public static String qrText(ImageView iv) {
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        // One int per pixel, row by row, as RGBLuminanceSource expects.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        } catch (Exception e) {
            // Any reading error, whether the code is missing or fails its checks, becomes a test
            // failure.
            throw new AssertionError("no QR code read: " + e);
        }
    }

    /** The text of the last toast shown; null when none. */
    public static String lastToast() {
        // The latest toast of the whole test, so a toast from an earlier step still counts until a
        // new one is shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
