package com.veldania.souyue.ent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.robolectric.RuntimeEnvironment;

/** The ent tests' start: the seed (seeds/ent.json), the signed-in user and the company site 5001; the network and list steps they share. */
final class Ent {
    static final long MALL = 5001;
    static final long USER = 7001;

    private Ent() {
    }

    static void start(boolean signedIn) {
        Testing.seed("ent");
        UIHelper.setMall(MALL, "青松茶馆");
        User u = null;
        if (signedIn) {
            u = new User();
            u.userId_$eq(USER);
            u.name_$eq("小王");
            u.userName_$eq("xiaowang");
            u.token_$eq("token-7001");
            u.userType_$eq("1");
        }
        SYUserManager.getInstance().setUser(u);
    }

    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The list reports its end shown, then coming to rest (as a finger's scroll to the end makes it). */
    static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        l.onScroll(list, 0, rows(list) + 1, rows(list) + 1);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Testing.idle();
    }

    /** Takes the network away; returns what was there. */
    static NetworkInfo offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return was;
    }

    static void online(NetworkInfo info) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /**
     * With no network the screen opens its reviews tab and shows the error; once the network is back, a tap on the
     * error loads the first page and a scroll to the end asks for the next. Returns the rows listed then.
     */
    static int reviewsAfterARetry(final Activity a) {
        NetworkInfo online = offline();
        Testing.click(a.findViewById(R.id.main_footbar_news));
        Testing.waitFor("the error", () -> Testing.findByText(a, a.getString(R.string.nonetworkerror)) != null);
        View error = Testing.findByText(a, a.getString(R.string.nonetworkerror));
        final ListView list = (ListView) ((View) error.getParent().getParent()).findViewById(R.id.lv_comment);

        online(online);
        Testing.tap(error);
        Testing.waitFor("first page", () -> rows(list) == 1);
        scrollToEnd(list);
        Testing.waitFor("the next page answered", () -> "已全部加载".equals(Testing.lastToast()) || rows(list) > 1);
        return rows(list);
    }
}
