package com.veldania.souyue.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.adapter.InterestAdapter;
import com.veldania.souyue.circle.model.Interest;
import com.veldania.souyue.circle.view.InterestDialog;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterestAdapterTest {
    private InterestDialog dialog;

    private static Interest circle(long id, String name, int joined) {
        Interest i = new Interest();
        i.setId(id);
        i.setName(name);
        i.setSubscriber(joined);
        return i;
    }

    private static boolean member(long circle, String uid) {
        return Testing.store().find("interests", "id", String.valueOf(circle)).get("members").toString().contains("\"" + uid + "\"");
    }

    @Test
    public void joinsQuitsAndTheOwnerCannotQuit() {
        Testing.seed("im");
        User me = new User();
        me.userId_$eq(11);
        me.token_$eq("t11");
        me.userType_$eq("1");
        SYUserManager.getInstance().setUser(me);
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final InterestAdapter adapter = new InterestAdapter(a);
        final List<Interest> circles = new ArrayList<Interest>();
        circles.add(circle(31, "Hikers", 0));
        circles.add(circle(32, "Cooks", 1));
        circles.add(circle(33, "Mine", 1));
        adapter.setDatas(circles);
        ListView list = new ListView(a);
        list.setAdapter(adapter);
        // the circle list screen's row tap (the first commit has no host for this adapter)
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog = new InterestDialog(a);
                adapter.onClick(position, dialog);
            }
        });
        a.setContentView(list);
        Testing.idle();

        Testing.tap(a, "Hikers");
        Testing.waitFor("joined", () -> circles.get(0).getSubscriber() == 1);
        assertEquals("订阅成功", dialog.getText());
        assertTrue(member(31, "11"));
        assertEquals(2, Testing.store().where("circle_members", "interest_id", "31").size());
        ImageView mark = (ImageView) ((View) Testing.findByText(a, "Hikers").getParent()).findViewById(R.id.iv_newsource_subscribe_add);
        assertEquals(0xffdddddd, ((ColorDrawable) mark.getDrawable()).getColor());

        Testing.tap(a, "Cooks");
        Testing.waitFor("quit", () -> circles.get(1).getSubscriber() == 0);
        assertFalse(member(32, "11"));

        Testing.tap(a, "Mine");
        Testing.waitFor("refused", () -> "圈主不能退出圈子".equals(dialog.getText()));
        assertEquals(1, circles.get(2).getSubscriber());
        assertTrue(member(33, "11"));
    }
}
