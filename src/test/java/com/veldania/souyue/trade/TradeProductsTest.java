package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;

import com.veldania.souyue.trade.activity.CommonNaviActivity;
import com.veldania.souyue.trade.activity.ContactDetailActivity;
import com.veldania.souyue.trade.activity.ProductsListActivity;
import com.veldania.souyue.trade.activity.SupplyDetailActivity;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.testing.Testing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A category's products (grid, or tmp3's list rows), a product's detail leading to the seller. */
@RunWith(RobolectricTestRunner.class)
public class TradeProductsTest {

    /**
     * Runs before every test, so each one sees the seed's records again; that undoes the title
     * change and the added inquiry made by other tests.
     */
    @Before
    public void seed() {
        Testing.seed("trade");
        User guest = new User();
        // A userType "0" user is the guest that aGuestTappingTheInquiryBoxIsSentToSignIn relies
        // on; aSignedInBuyerSendsAnInquiry replaces it with a type "1" user.
        guest.userType_$eq("0");
        SYUserManager.getInstance().setUser(guest);
    }

    @Test
    public void listsTheCategorysProductsAndOpensOne() {
        final ProductsListActivity a = Testing.launch(ProductsListActivity.class, new Intent().putExtra("CID", "21"));
        // Both titles must show before tapping, because the list fills only after its background
        // request answers.
        Testing.waitFor("the products", () -> Testing.findByText(a, "青瓷茶具") != null && Testing.findByText(a, "白瓷茶杯") != null);
        Testing.tap(a, "青瓷茶具");
        // Only reads the started intent; SupplyDetailActivity is not launched here.
        Intent next = Testing.nextStarted();
        assertEquals(SupplyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("777", next.getStringExtra("id"));
    }

    @After
    public void buildSwitches() {
        // TEMPLATE is static and outlives the test, so without this reset a tmp3 test would switch
        // every later test in the JVM to tmp3.
        TradeUrlConfig.TEMPLATE = "";
    }

    @Test
    public void theTmp3ListShowsTheProductsInRows() {
        TradeUrlConfig.TEMPLATE = "tmp3";
        final ProductsListActivity a = Testing.launch(ProductsListActivity.class, new Intent().putExtra("CID", "21"));
        Testing.waitFor("the product rows", () -> Testing.findByText(a, "白瓷茶杯") != null);
        // tap turns a tap on the row's text into the list's item click when the text view itself
        // is not clickable.
        Testing.tap(a, "青瓷茶具");
        assertEquals("777", Testing.nextStarted().getStringExtra("id"));
    }

    /** tmp3's search list: a key with a sign that URLs reserve (100%) finds its product. */
    @Test
    public void theTmp3SearchTakesAKeyWithAPercentSign() {
        TradeUrlConfig.TEMPLATE = "tmp3";
        Testing.store().find("trade_products", "id", "777").addProperty("title", "100%手工青瓷茶具");
        final ProductsListActivity found = Testing.launch(ProductsListActivity.class,
                new Intent().putExtra("TITLE", "100%手工").putExtra("ProductsListActivity", 1));
        // Finding the renamed product shows that the key 100%手工 reached the server intact and
        // matched.
        Testing.waitFor("the matching product", () -> Testing.findByText(found, "100%手工青瓷茶具") != null);
    }

    @Test
    public void theProductSearchListsTheMatchingProducts() {
        final Activity navi = Testing.launch(CommonNaviActivity.class,
                new Intent().putExtra("title", "产品").putExtra("type", "productlist"));
        Testing.click(navi.findViewById(R.id.trade_navi_right));
        EditText box = (EditText) navi.findViewById(R.id.trade_search_edit);
        box.setText("白瓷");
        // Sends the IME search action as the keyboard's search key would; the listing is expected
        // to start from it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // follow launches the started activity so its shown products can be read.
        final Activity found = Testing.follow(navi);
        assertEquals(ProductsListActivity.class, found.getClass());
        Testing.waitFor("the matching product", () -> Testing.findByText(found, "白瓷茶杯") != null);
        // The other seeded product must be absent, proving the key filtered the list rather than
        // listing everything.
        assertNull(Testing.findByText(found, "青瓷茶具"));
    }

    @Test
    public void productDetailShowsItsAttributesAndLeadsToTheSeller() {
        final SupplyDetailActivity a = Testing.launch(SupplyDetailActivity.class,
                new Intent().putExtra("id", "777").putExtra("title", "青瓷茶具"));
        final ListView list = (ListView) a.findViewById(R.id.listView_prodComment);
        // The header is built from the list's adapter at position 0, so findByText searches that
        // view itself whether or not the list has laid it out.
        final View header = list.getAdapter().getView(0, null, list);
        Testing.waitFor("the attributes and the seller", () -> Testing.findByText(header, "陶瓷") != null
                && Testing.findByText(header, "美传商行") != null);
        // the header sits in the list: its company name is clicked as the list shows it
        header.findViewById(R.id.pd_corp).performClick();
        Intent next = Testing.nextStarted();
        assertEquals(ContactDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSignedInBuyerSendsAnInquiry() {
        User u = new User();
        u.userId_$eq(502);
        u.userType_$eq("1");
        u.name_$eq("张记茶庄");
        SYUserManager.getInstance().setUser(u);
        final SupplyDetailActivity a = Testing.launch(SupplyDetailActivity.class, new Intent().putExtra("id", "777"));
        // The seed already holds one inquiry from this buyer on product 777, so the count reads 1
        // before anything is sent.
        Testing.waitFor("the buyer's inquiries on it", () -> Testing.findByText(a, "询价(1)") != null);

        Testing.click(a.findViewById(R.id.send));
        // An empty box is refused with this toast.
        assertEquals("询价内容不能为空", Testing.lastToast());
        ((EditText) a.findViewById(R.id.comment_replay_text)).setText("能否寄样品？");
        Testing.click(a.findViewById(R.id.send));
        Testing.waitFor("the inquiry sent", () -> "发送成功".equals(Testing.lastToast()));
        assertEquals("9001", Testing.store().find("trade_inquiries", "content", "能否寄样品？").get("receiver").getAsString());
        // The page reloads its count after sending, so it rises from 1 to 2.
        Testing.waitFor("the count reloaded", () -> Testing.findByText(a, "询价(2)") != null);
    }

    @Test
    public void aGuestTappingTheInquiryBoxIsSentToSignIn() {
        final SupplyDetailActivity a = Testing.launch(SupplyDetailActivity.class, new Intent().putExtra("id", "777"));
        Testing.click(a.findViewById(R.id.editeDelegate));
        assertEquals(LoginActivity.class.getName(), Testing.nextStarted().getComponent().getClassName());
    }
}
