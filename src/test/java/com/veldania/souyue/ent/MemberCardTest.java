package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.CardActivity;
import com.veldania.souyue.ent.activity.CardListActivity;
import com.veldania.souyue.ent.model.Card;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.stubserver.Store;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: taking a company's member card (subscribing first), then finding it in my cards. */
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
        Testing.waitFor("card shown", () -> "会员享九折".contentEquals(((TextView) card.findViewById(R.id.card_desc)).getText()));
        String sn = Store.str(Testing.store().where("ent_cards", "sy_user_id", "7001").get(0), "card_sn");
        assertEquals(sn, ((TextView) card.findViewById(R.id.card_no)).getText().toString());
        assertTrue(Testing.lastToast().startsWith("恭喜你获得一张青松茶馆会员卡"));

        UIHelper.showCardList(RuntimeEnvironment.getApplication());
        final Activity list = Testing.follow(null);
        assertTrue(list instanceof CardListActivity);
        Testing.waitFor("my cards", () -> Testing.texts(list).contains("NO " + sn));
        assertTrue(Testing.texts(list).contains("青松茶馆会员卡"));
        Testing.tap(list, "NO " + sn);
        final Activity again = Testing.follow(list);
        Testing.waitFor("card again", () -> sn.contentEquals(((TextView) again.findViewById(R.id.card_no)).getText()));
    }
}
