/*
 * Covers two routes to company 5001's member card. In the first, a signed-in user opens the card
 * screen, which gives the card (the toast and the stored card number show it), then finds that
 * card in the card list and reopens it. In the second, a guest picks the card entry in the site's
 * more grid, is sent to the login screen for a result, signs in, and the result handed back lets
 * the card screen open.
 */
package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.ent.activity.CardActivity;
import com.veldania.souyue.ent.activity.CardListActivity;
import com.veldania.souyue.ent.model.Card;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.stubserver.Store;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Taking a company's member card (subscribing first), then finding it in my cards; a guest signs in first. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardTest {
    @Before
    public void start() {
        Ent.start(true);
    }

    @Test
    public void takesTheCardAndFindsItInMyCards() {
        UIHelper.showCard(RuntimeEnvironment.getApplication(), Card.CardColor.DEFAULT, "会员卡");
        final Activity card = Testing.follow(null);
        assertTrue(card instanceof CardActivity);
        // The description arrives after loading, so it is polled.
        Testing.waitFor("card shown", () -> "会员享九折".contentEquals(((TextView) card.findViewById(R.id.card_desc)).getText()));
        // The number comes from the stub store's card row for user 7001, made when the card was
        // taken; the screen must show the same number.
        String sn = Store.str(Testing.store().where("ent_cards", "sy_user_id", "7001").get(0), "card_sn");
        assertEquals(sn, ((TextView) card.findViewById(R.id.card_no)).getText().toString());
        assertTrue(Testing.lastToast().startsWith("恭喜你获得一张青松茶馆会员卡"));

        UIHelper.showCardList(RuntimeEnvironment.getApplication());
        final Activity list = Testing.follow(null);
        assertTrue(list instanceof CardListActivity);
        // The list prefixes each card number with "NO ".
        Testing.waitFor("my cards", () -> Testing.texts(list).contains("NO " + sn));
        assertTrue(Testing.texts(list).contains("青松茶馆会员卡"));
        Testing.tap(list, "NO " + sn);
        final Activity again = Testing.follow(list);
        Testing.waitFor("card again", () -> sn.contentEquals(((TextView) again.findViewById(R.id.card_no)).getText()));
    }

    @Test
    public void aGuestSignsInBeforeTheCardOfTheMoreGrid() {
        // Clears the user that Ent.start(true) signed in, so the site is seen as a guest.
        SYUserManager.getInstance().setUser(null);
        UIHelper.showEntHomeFromSouyue(RuntimeEnvironment.getApplication(), "青松茶馆", Ent.MALL, false);
        final Activity site = Testing.follow(null);
        Testing.waitFor("menu tabs", () -> Testing.texts(site).contains("门店"));
        // The footbar's setting tab holds the more grid.
        Testing.click(site.findViewById(R.id.main_footbar_setting));
        Testing.waitFor("more entries", () -> Testing.texts(site).contains("会员卡"));
        Testing.tap(site, "会员卡");
        // For a guest the card entry starts the login screen for a result instead of the card
        // screen.
        ShadowActivity.IntentForResult asked = shadowOf(site).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());

        // The login screen is launched with the very intent the site asked for.
        final Activity login = Testing.launch(LoginActivity.class, asked.intent);
        ((EditText) login.findViewById(R.id.et_login_name)).setText("小王");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("pw7001");
        Testing.click(login.findViewById(R.id.btn_login));
        Testing.waitFor("signed in", () -> login.isFinishing());
        // Robolectric does not route results between activities itself, so the login's result code
        // goes back to the site by hand.
        shadowOf(site).receiveResult(asked.intent, shadowOf(login).getResultCode(), null);
        // With the result in, the site goes on to the card screen.
        final Activity card = Testing.follow(site);
        assertTrue(card instanceof CardActivity);
        Testing.waitFor("card shown", () -> "会员享九折".contentEquals(((TextView) card.findViewById(R.id.card_desc)).getText()));
    }
}
