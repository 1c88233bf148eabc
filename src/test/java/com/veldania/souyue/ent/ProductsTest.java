/*
 * Drives product browsing through the app's screens under Robolectric. It opens a company site and
 * switches to the category footer tab, then narrows from a top category to a sub category. From
 * there it opens that category's product list, one product, and the product's picture viewer. Each
 * step waits for visible text before it taps, because the pages fill in after loading.
 */
package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.FragmentHostActivity;
import com.veldania.souyue.ent.activity.ProductActivity;
import com.veldania.souyue.ent.activity.ProductImgsActivity;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A company's product categories, a category's products, one product and its pictures. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
    @Before
    public void start() {
        Ent.start(false);
    }

    @Test
    public void browsesCategoriesToAProductsPictures() {
        UIHelper.showEntHomeFromSouyue(RuntimeEnvironment.getApplication(), "青松茶馆", Ent.MALL, false);
        final Activity site = Testing.follow(null);
        Testing.waitFor("menu tabs", () -> Testing.texts(site).contains("茶品"));
        Testing.click(site.findViewById(R.id.main_footbar_category));
        Testing.waitFor("top categories", () -> Testing.texts(site).contains("绿茶") && Testing.texts(site).contains("茶具"));
        Testing.tap(site, "绿茶");
        // The check that 茶具 is gone confirms the list moved to 绿茶's sub categories and is no
        // longer showing the top level.
        Testing.waitFor("sub categories", () -> Testing.texts(site).contains("龙井") && !Testing.texts(site).contains("茶具"));
        Testing.tap(site, "龙井");

        final Activity list = Testing.follow(site);
        assertTrue(list instanceof FragmentHostActivity);
        Testing.waitFor("products", () -> Testing.texts(list).contains("雨前龙井"));
        // The wait is on 雨前龙井 but the tap is on 明前龙井, so both are expected in the same loaded
        // list.
        Testing.tap(list, "明前龙井");
        final Activity product = Testing.follow(list);
        assertTrue(product instanceof ProductActivity);
        final ViewPager pictures = (ViewPager) product.findViewById(R.id.service_imgs);
        // Waits for the name and for at least one picture page, because clicking child 0 of the
        // pager before it has children would fail.
        Testing.waitFor("product shown", () -> "明前龙井".contentEquals(((TextView) product.findViewById(R.id.product_name)).getText())
                && pictures.getChildCount() > 0);
        Testing.click(pictures.getChildAt(0));
        Activity imgs = Testing.follow(product);
        assertTrue(imgs instanceof ProductImgsActivity);
        // The assertion checks just the total after the slash, so a product with two pictures
        // passes whichever index the viewer opens on.
        assertTrue(((TextView) imgs.findViewById(R.id.imgs_index)).getText().toString().endsWith("/2"));
    }
}
