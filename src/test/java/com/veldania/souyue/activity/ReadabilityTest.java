package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.google.gson.Gson;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: reading an article shows its likes and comments; a like is stored and counted. */
@RunWith(RobolectricTestRunner.class)
public class ReadabilityTest {

    @Before
    public void seed() {
        Testing.seed("coreui_read");
    }

    @Test
    public void articleShowsItsCountsAndALikeCounts() {
        SYUserManager.getInstance().setUser(new Gson().fromJson(
                "{\"userId\":1001,\"name\":\"demo\",\"token\":\"token-demo\",\"userType\":\"1\"}", User.class));
        SearchResultItem item = new SearchResultItem();
        item.url_$eq("http://news.example/a/1.html");
        item.title_$eq("新品发布会开幕");
        item.keyword_$eq("新品发布");
        item.srpId_$eq("4001");
        item.image_$eq(new java.util.ArrayList<String>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadabilityActivity.class);
        intent.putExtra("searchResultItem", item);
        intent.putExtra("keyword", "新品发布");
        final ReadabilityActivity a = Testing.launch(ReadabilityActivity.class, intent);
        final TextView ups = (TextView) a.findViewById(R.id.up_count);
        Testing.waitFor("counts shown", () -> "2".equals(ups.getText().toString()));
        assertEquals("5", ((TextView) a.findViewById(R.id.tv_read_commentcount)).getText().toString());

        Testing.click(a.findViewById(R.id.up_layout));
        Testing.waitFor("like counted", () -> "3".equals(ups.getText().toString()));
        assertEquals(3, Testing.store().where("ups", "newsId", "901").size());
        assertFalse("liked once", a.findViewById(R.id.up_layout).isEnabled());
    }
}
