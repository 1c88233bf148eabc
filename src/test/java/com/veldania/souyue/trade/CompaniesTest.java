/*
 * Opens the 企业黄页 company list with type "3" under Robolectric and taps the listed company. The
 * screen it starts must be a ContactDetailActivity showing the stored profile text and the
 * industry 茶具.
 */
package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.veldania.souyue.trade.activity.CommonNaviActivity;
import com.veldania.souyue.trade.activity.ContactDetailActivity;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The company list of a class opens the company, whose profile tab shows the stored profile. */
@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {

    @Before
    public void seed() {
        Testing.seed("trade");
    }

    @Test
    public void aListedCompanyOpensWithItsProfile() {
        final Activity list = Testing.launch(CommonNaviActivity.class,
                new Intent().putExtra("title", "企业黄页").putExtra("type", "3"));
        Testing.waitFor("the class's companies", () -> Testing.findByText(list, "美传商行") != null);
        Testing.tap(list, "美传商行");
        // follow returns the activity the list started. Its profile text arrives asynchronously,
        // so it is awaited before the tv_company_industry view, looked up by id name, is read.
        final Activity detail = Testing.follow(list);
        assertEquals(ContactDetailActivity.class, detail.getClass());
        Testing.waitFor("the profile tab", () -> Testing.findByText(detail, "专营青瓷茶具") != null);
        assertEquals("茶具", ((android.widget.TextView) Testing.byId(detail, "tv_company_industry")).getText().toString());
    }
}
