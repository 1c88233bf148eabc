package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.veldania.souyue.trade.activity.ContactDetailActivity;
import com.veldania.souyue.trade.activity.ProductsListActivity;
import com.veldania.souyue.trade.activity.SupplyDetailActivity;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 7, 8 and 9: a category's products, a product's detail, the seller's company. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    @Before
    public void seed() {
        Testing.seed("trade");
    }

    @Test
    public void listsTheCategorysProductsAndOpensOne() {
        final ProductsListActivity a = Testing.launch(ProductsListActivity.class, new Intent().putExtra("CID", "21"));
        Testing.waitFor("the products", () -> Testing.findByText(a, "青瓷茶具") != null && Testing.findByText(a, "白瓷茶杯") != null);
        Testing.tap(a, "青瓷茶具");
        Intent next = Testing.nextStarted();
        assertEquals(SupplyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("777", next.getStringExtra("id"));
    }

    @Test
    public void productDetailShowsItsAttributesAndLeadsToTheSeller() {
        final SupplyDetailActivity a = Testing.launch(SupplyDetailActivity.class,
                new Intent().putExtra("id", "777").putExtra("title", "青瓷茶具"));
        Testing.waitFor("the attributes and the seller", () -> Testing.findByText(a, "陶瓷") != null
                && Testing.findByText(a, "美传商行") != null);
        Testing.tap(a, "美传商行");
        Intent next = Testing.nextStarted();
        assertEquals(ContactDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void companyDetailShowsItsProfile() {
        final ContactDetailActivity a = Testing.launch(ContactDetailActivity.class,
                new Intent().putExtra("igid", "6100").putExtra("title", "美传商行"));
        Testing.waitFor("the company", () -> Testing.findByText(a, "专营青瓷茶具") != null);
        assertNotNull(Testing.findByText(a, "公司概况"));
    }
}
