/*
 * Exercises the slot machine screen against the seeded "slot" server data, signed in as uid 1001,
 * who starts with 100 coins. It covers spins and their payout, a bet over the balance, the sign-in
 * and sign-up round trip, the pages the buttons open, group-shake rooms, invitation codes, the
 * shared lucky award and the coin shower. The reels animate on app time, so runApp moves
 * Robolectric's clock on in 100 ms steps, with a short real sleep in between so the server thread
 * can answer, until a condition holds. Results from the activities it starts are handed back by
 * hand with receiveResult. ScreenSurface gives SurfaceView a drawable holder that counts the coins
 * drawn in each frame.
 */
package com.veldania.souyue.slotmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.slotmachine.activity.TigerGameActivity;
import com.veldania.souyue.slotmachine.util.EnvConfig;
import com.veldania.souyue.slotmachine.widget.dropcoin.DropingCoinView;
import com.veldania.souyue.slotmachine.widget.wheel.WheelView;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TigerGameTest {

    @Before
    public void seed() {
        Testing.seed("slot");
        // The user is set after seeding so that uid 1001 matches a row in slot_users; tests that
        // change that row do it after this step.
        signIn();
    }

    /**
     * Static so that any test can sign uid 1001 in again; the token and the user type are the
     * fields the game's requests and checks use.
     */
    static void signIn() {
        User u = new User();
        u.userId_$eq(1001);
        u.token_$eq("tok-1001");
        u.userName_$eq("player");
        u.userType_$eq("1");
        SYUserManager.getInstance().setUser(u);
    }

    @Test
    public void spinShowsTheServersReelsWinAndNewBalance() {
        final TigerGameActivity a = Testing.launch(TigerGameActivity.class, new Intent());
        final TextView balance = (TextView) a.findViewById(R.id.tg_balance_text);
        Testing.waitFor("balance", () -> "余额:100中搜币".equals(balance.getText().toString()));

        Testing.click(a.findViewById(R.id.slot_btn_plus));
        Testing.click(a.findViewById(R.id.slot_btn_plus)); // bet 1 -> 3
        Testing.click(a.findViewById(R.id.slot_btn_start));
        final TextView result = (TextView) a.findViewById(R.id.result_text);
        // The reels spin for seconds of app time, so plain idling is not enough; runApp advances
        // the clock until the win text appears.
        runApp("the reels stop on a win", () -> result.getText().toString().equals("中奖金额:30中搜币"));

        assertEquals("余额:127中搜币", balance.getText().toString()); // 100 - 3 + 3 x 10
        // WheelView items are counted from zero, so item 4 on each wheel matches the 5 in the
        // record's "5,5,5".
        for (int id : new int[] { R.id.slot_wheel_lottey_left, R.id.slot_wheel_lottey_middle, R.id.slot_wheel_lottey_right }) {
            assertEquals(4, ((WheelView) a.findViewById(id)).getCurrentItem()); // picture 5
        }
        // The server's own rows are checked as well: the stored coins match the shown balance, and
        // the spin's record is marked checked.
        JsonObject user = Testing.store().find("slot_users", "uid", "1001");
        assertEquals(127, user.get("coins").getAsInt());
        JsonObject rec = Testing.store().find("slot_records", "uid", "1001");
        assertEquals("5,5,5", rec.get("lottery").getAsString());
        assertTrue(rec.get("checked").getAsBoolean());
    }

    @Test
    public void aBetOverTheBalanceAsksToExchangeOrAsk() {
        // The seeded row is changed before launch, so the first balance loaded is 2 coins and a
        // bet of 3 is over it.
        Testing.store().find("slot_users", "uid", "1001").addProperty("coins", 2);
        TigerGameActivity a = Testing.launch(TigerGameActivity.class, new Intent());
        final TextView balance = (TextView) a.findViewById(R.id.tg_balance_text);
        Testing.waitFor("balance", () -> "余额:2中搜币".equals(balance.getText().toString()));
        Testing.click(a.findViewById(R.id.slot_btn_plus));
        Testing.click(a.findViewById(R.id.slot_btn_plus)); // bet 3 > 2
        Testing.click(a.findViewById(R.id.slot_btn_start));

        // The balance check runs on the client, so the dialog is already there after the click,
        // with no waiting.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertEquals(a.getString(R.string.tg_alert_yue_unenough),
                ((TextView) d.findViewById(R.id.tv_dialog_message)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_tg_left).getVisibility()); // exchange
        // No spin is sent, so the server holds no record for this user.
        assertEquals(0, Testing.store().where("slot_records", "uid", "1001").size());
    }

    @Test
    public void signedOutItAsksToSignInAndASignUpThereReturnsToTheGame() {
        // With no user, the launch itself shows the sign-in dialog, which is why it can be read
        // right away.
        SYUserManager.getInstance().setUser(null);
        TigerGameActivity a = Testing.launch(TigerGameActivity.class, new Intent());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.tv_dialog_message)).getText().toString().startsWith("登录"));
        Testing.click(d.findViewById(R.id.btn_tg_middle));
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.veldania.souyue.activity.LoginActivity", login.intent.getComponent().getClassName());
        // The sign-in is started for a result with the game's login request code and a flag naming
        // the game, so the sign-in screen knows where to return.
        assertEquals(EnvConfig.RESULT_LOGIN_SUCCESS, login.requestCode);
        assertTrue(login.intent.getBooleanExtra("TigerGameActivity", false));

        // signing up there by e-mail hands the new account back to this game, opening no second one
        Activity signIn = Testing.follow(a); // the sign-in screen it asked for
        Testing.click(signIn.findViewById(R.id.btn_login_register_email));
        final Activity reg = Testing.follow(signIn);
        ((EditText) reg.findViewById(R.id.et_reg_email)).setText("new@mail.example");
        ((EditText) reg.findViewById(R.id.et_reg_nickname)).setText("新玩家");
        ((EditText) reg.findViewById(R.id.et_reg_pwd1)).setText("secret77");
        ((EditText) reg.findViewById(R.id.et_reg_pwd2)).setText("secret77");
        Testing.click(reg.findViewById(R.id.btn_reg_sure));
        // Sign-up talks to the server, so the test waits until the registration screen closes
        // itself.
        Testing.waitFor("signed up", reg::isFinishing);
        assertEquals("1", SYUserManager.getInstance().getUserType());
        // A new game started by the sign-up would show here; none may start.
        assertNull("no second game", Testing.nextStarted());
        // Each result travels one step back by hand: registration to the sign-in, which finishes
        // with RESULT_OK, and then the sign-in to the game with its login request.
        shadowOf(signIn).receiveResult(reg.getIntent(), shadowOf(reg).getResultCode(), null);
        assertTrue("the sign-in closes, the game is in front", signIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
        final TextView balance = (TextView) a.findViewById(R.id.tg_balance_text);
        // The new account has no coins, so the reloaded balance reads 0.
        Testing.waitFor("the new player's balance", () -> "余额:0中搜币".equals(balance.getText().toString()));
    }

    @Test
    public void rewardsRankingRulesPagesAndTheNoticeTicker() throws Exception {
        final TigerGameActivity a = Testing.launch(TigerGameActivity.class, new Intent());
        final TextView balance = (TextView) a.findViewById(R.id.tg_balance_text);
        Testing.waitFor("balance", () -> "余额:100中搜币".equals(balance.getText().toString()));

        Testing.click(a.findViewById(R.id.slot_btn_award));
        ShadowActivity.IntentForResult rewards = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(EnvConfig.RESULT_AWARD_BACK_SUCCESS, rewards.requestCode);
        // The rewards page is started with a request code, and its URL is fetched from the server
        // to check its content.
        assertTrue(fetch(rewards.intent.getStringExtra("source_url")).contains("日常奖励"));

        Testing.click(a.findViewById(R.id.slot_btn_ranklist));
        String ranking = fetch(Testing.nextStarted().getStringExtra("source_url"));
        // The ranking page lists the player with 100 coins before the friend with 40; the page
        // text is included in the message if it fails.
        assertTrue(ranking, ranking.indexOf("player 100") < ranking.indexOf("friend 40"));

        Testing.click(a.findViewById(R.id.slot_btn_rule));
        assertTrue(fetch(Testing.nextStarted().getStringExtra("source_url")).contains("获奖规则"));

        final TextView notice = (TextView) a.findViewById(R.id.tg_notice_text);
        // The notice ticker fills on a timer, so app time has to run before its text appears.
        runApp("the notice shows", () -> notice.getText().toString().equals("今日头奖：三个7赢五十倍"));
    }

    /**
     * fetch performs a plain GET with HttpURLConnection and decodes the body as UTF-8;
     * getInputStream throws on an HTTP error status, which fails the calling test.
     */
    static String fetch(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void groupShakeRoomsListCreateAndQuit() {
        final TigerGameActivity a = Testing.launch(TigerGameActivity.class, new Intent());
        final TextView balance = (TextView) a.findViewById(R.id.tg_balance_text);
        Testing.waitFor("balance", () -> "余额:100中搜币".equals(balance.getText().toString()));
        Testing.click(a.findViewById(R.id.slot_btn_qunyao));
        Testing.waitFor("room list", () -> Testing.findByText(a, "老虎机群") != null);
        // The seeded room shows a count of one player.
        assertEquals("1", ((TextView) a.findViewById(R.id.tg_room_player_num)).getText().toString());

        Testing.click(a.findViewById(R.id.slot_btn_qunyao_newhome));
        final android.widget.EditText name = (android.widget.EditText) a.findViewById(R.id.tg_ed_room_name);
        // A name with a comma is refused by the form's own check with a toast, and no room is
        // created.
        name.setText("好运,来");
        Testing.click(a.findViewById(R.id.tg_btn_newroom_sure));
        assertEquals("房间名称格式不符", Testing.lastToast());
        name.setText("欢乐房");
        Testing.click(a.findViewById(R.id.tg_btn_newroom_sure));
        Testing.waitFor("room made", () -> Testing.store().find("slot_rooms", "room_name", "欢乐房") != null);
        final JsonObject room = Testing.store().find("slot_rooms", "room_name", "欢乐房");
        // The new room's members are exactly the creator, uid 1001.
        assertEquals("[\"1001\"]", room.get("members").toString());
        Testing.waitFor("in the new room", () -> a.findViewById(R.id.tg_txt_home_name) != null);
        final TextView home = (TextView) a.findViewById(R.id.tg_txt_home_name);
        assertEquals("房间:欢乐房", home.getText().toString());
        final int[] ticks = { 0 };
        // Each runApp step runs 100 ms of app time, and the counter passes 120 on the 121st check,
        // so about 12.1 s pass, enough for two shake-result polls; the room must still be shown
        // afterwards.
        runApp("two shake-result polls", () -> ++ticks[0] > 120); // 12 s of app time
        assertTrue("still in the room", home.isShown());
        assertEquals("玩家:1人", ((TextView) a.findViewById(R.id.tg_txt_palyer_count)).getText().toString());

        Testing.click(a.findViewById(R.id.slot_btn_exit));
        // This depends on room being the store's own row object, so each check sees the members
        // array as the server changes it.
        Testing.waitFor("quit on the server", () -> room.get("members").getAsJsonArray().size() == 0);
        // On leaving the room the game's own panel with its reward button is shown again.
        assertNotNull(a.findViewById(R.id.slot_btn_award)); // the game's own panel again
        assertTrue(a.findViewById(R.id.slot_btn_award).isShown());
    }

    @Test
    public void aRoomMadeAfterTheFormWasCancelledIsNotEntered() {
        final TigerGameActivity a = Testing.launch(TigerGameActivity.class, new Intent());
        openNewRoomForm(a);
        ((EditText) a.findViewById(R.id.tg_ed_room_name)).setText("欢乐房");
        // performClick is used instead of Testing.click, so no idling happens between the two
        // clicks and the cancel comes before the server answers.
        a.findViewById(R.id.tg_btn_newroom_sure).performClick();
        a.findViewById(R.id.tg_btn_newroom_cancel).performClick(); // before the answer
        // Clearing the log means only entries written after the cancel are checked below.
        ShadowLog.clear();
        Testing.waitFor("room made", () -> Testing.store().find("slot_rooms", "room_name", "欢乐房") != null);
        Testing.settle();
        // settle and a further second of app time give any late callback its chance to run before
        // the checks.
        Testing.idleFor(1000);
        // A log entry from the room-creation callback would mean the answer was acted on even
        // though the form was cancelled.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AQuery")) {
            assertTrue(item.msg + ": " + item.throwable, !item.msg.startsWith("callback createRoomCallback"));
        }
        assertNull("no welcome to it", Testing.lastToast());
        assertNull("not in the room", a.findViewById(R.id.tg_txt_home_name));
    }

    @Test
    public void aRoomMadeWhileTheGameWasAwayIsEnteredOnReturn() {
        ActivityController<TigerGameActivity> c = Robolectric.buildActivity(TigerGameActivity.class, new Intent()).setup();
        final TigerGameActivity a = c.get();
        openNewRoomForm(a);
        ((EditText) a.findViewById(R.id.tg_ed_room_name)).setText("欢乐房");
        a.findViewById(R.id.tg_btn_newroom_sure).performClick();
        // The activity is paused, its state saved and stopped before the answer arrives, the way
        // it is when the user leaves the app.
        c.pause().saveInstanceState(new Bundle()).stop(); // the user turns away before the answer
        Testing.waitFor("room made", () -> Testing.store().find("slot_rooms", "room_name", "欢乐房") != null);
        Testing.settle();
        // Coming back with restart and resume enters the room made while away; the form's view is
        // gone afterwards.
        c.restart().resume();
        Testing.waitFor("in the new room", () -> a.findViewById(R.id.tg_txt_home_name) != null);
        assertEquals("房间:欢乐房", ((TextView) a.findViewById(R.id.tg_txt_home_name)).getText().toString());
        assertNull("the form is gone", a.findViewById(R.id.tg_ed_room_name));
    }

    /**
     * Opens the new-room form from the room list once the balance has loaded, so the screen's
     * first requests have been answered.
     */
    private static void openNewRoomForm(final TigerGameActivity a) {
        final TextView balance = (TextView) a.findViewById(R.id.tg_balance_text);
        Testing.waitFor("balance", () -> "余额:100中搜币".equals(balance.getText().toString()));
        Testing.click(a.findViewById(R.id.slot_btn_qunyao));
        Testing.waitFor("room list", () -> Testing.findByText(a, "老虎机群") != null);
        Testing.click(a.findViewById(R.id.slot_btn_qunyao_newhome));
    }

    @Test
    public void aNewPlayerEntersAFriendsInvitationCode() {
        // A new-user flag of 1 makes the game ask for a friend's invitation code on launch.
        Testing.store().find("slot_users", "uid", "1001").addProperty("is_new_user", 1);
        TigerGameActivity a = Testing.launch(TigerGameActivity.class, new Intent());
        Testing.waitFor("invitation asked", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tg_ed_inviation_code) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        android.widget.EditText code = (android.widget.EditText) d.findViewById(R.id.tg_ed_inviation_code);
        code.setText("NOSUCH");
        Testing.click(d.findViewById(R.id.tg_inviation_sure));
        // An unknown code is refused with a toast, and the dialog stays open, so the same field is
        // used again.
        Testing.waitFor("refused", () -> "邀请码无效".equals(Testing.lastToast()));

        code.setText("FRND02");
        Testing.click(d.findViewById(R.id.tg_inviation_sure));
        final TextView balance = (TextView) a.findViewById(R.id.tg_balance_text);
        // The valid code adds 50 to the 100 coins; the friend 1002's row is checked against its
        // own stored total.
        Testing.waitFor("bonus", () -> "余额:150中搜币".equals(balance.getText().toString()));
        assertEquals(90, Testing.store().find("slot_users", "uid", "1002").get("coins").getAsInt());
        assertTrue(!d.isShowing());
    }

    @Test
    public void outOfCoinsInvitesFriendsBySms() {
        JsonObject me = Testing.store().find("slot_users", "uid", "1001");
        me.addProperty("coins", 0);
        // Zero coins with a new-user flag of 2 leads to the out-of-coins dialog instead of the
        // invitation.
        me.addProperty("is_new_user", 2);
        // The text of the invitation SMS is taken from this stored preference.
        com.veldania.souyue.utils.SYSharedPreferences.getInstance().putString("INVITE_SMS", "来玩老虎机，邀请码PLAY01");
        TigerGameActivity a = Testing.launch(TigerGameActivity.class, new Intent());
        Testing.waitFor("no-coins dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.tv_dialog_message)).getText().toString().startsWith("你的中搜币已用完"));
        Testing.click(d.findViewById(R.id.btn_tg_middle)); // 邀请
        Intent sms = Testing.nextStarted();
        // The invite is sent with a SENDTO intent carrying the text in its sms_body extra.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("来玩老虎机，邀请码PLAY01", sms.getStringExtra("sms_body"));
    }

    @Test
    public void sameReelsAsARoomMateGiveTheLuckyAwardAndItsShare() {
        JsonObject me = Testing.store().find("slot_users", "uid", "1001");
        com.google.gson.JsonArray reels = new com.google.gson.JsonArray();
        reels.add("2,9,4");
        // next_reels sets the server's next result for uid 1001 to 2,9,4, the same as the room
        // mate's record in room 501, which makes the lucky award happen.
        me.add("next_reels", reels);
        JsonObject mate = new JsonObject();
        mate.addProperty("uid", "1002");
        mate.addProperty("room", "501");
        mate.addProperty("bet", 1);
        mate.addProperty("lottery", "2,9,4");
        mate.addProperty("win", 0);
        Testing.store().add("slot_records", mate);

        final TigerGameActivity a = Testing.launch(TigerGameActivity.class, new Intent());
        final TextView balance = (TextView) a.findViewById(R.id.tg_balance_text);
        Testing.waitFor("balance", () -> "余额:100中搜币".equals(balance.getText().toString()));
        Testing.click(a.findViewById(R.id.slot_btn_qunyao));
        // Joining goes through the room list's join entry, which leads into room 501.
        Testing.waitFor("room list", () -> Testing.findByText(a, "+ 加入") != null);
        Testing.tap(a, "+ 加入");
        Testing.waitFor("in room 501", () -> a.findViewById(R.id.tg_txt_home_name) != null
                && "房间:老虎机群".equals(((TextView) a.findViewById(R.id.tg_txt_home_name)).getText().toString()));
        Testing.click(a.findViewById(R.id.slot_btn_start));
        runApp("the lucky award", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.slot_tv_shark_msg) != null
                && "哇哦，你和1位玩家摇出相同的图案".equals(((TextView) ShadowDialog.getLatestDialog()
                        .findViewById(R.id.slot_tv_shark_msg)).getText().toString()));
        Dialog alert = ShadowDialog.getLatestDialog();
        // The award dialog names the room mate who shook the same reels.
        assertNotNull(Testing.findByText(alert.getWindow().getDecorView(), "friend"));
        assertEquals(100, me.get("coins").getAsInt()); // 100 - 1 bet + the award's 1, credited once
        assertEquals("余额:100中搜币", balance.getText().toString());

        Testing.click(alert.findViewById(R.id.slot_btn_shark_share));
        Dialog share = ShadowDialog.getLatestDialog();
        Testing.click(share.findViewById(R.id.tv_shared_sy_friend));
        Intent friends = Testing.nextStarted();
        // The share carries the award's one coin to the friends screen.
        assertEquals(1, friends.getIntExtra("share_coins", 0));
        final String record = Testing.store().find("slot_records", "uid", "1001").get("id").getAsString();
        Testing.waitFor("share logged", () -> Testing.store().find("slot_shares", "record_id", record) != null);
    }

    /** In the lucky award, tapping the room mate who shook the same opens their page. */
    @Test
    public void aLuckyRoomMatesNameOpensTheirPage() {
        com.google.gson.JsonArray reels = new com.google.gson.JsonArray();
        reels.add("2,9,4");
        // Same setup as the lucky-award test: forced reels that match a room mate's seeded record
        // in room 501.
        Testing.store().find("slot_users", "uid", "1001").add("next_reels", reels);
        Testing.store().add("slot_records", new com.google.gson.Gson().fromJson(
                "{\"uid\":\"1002\",\"room\":\"501\",\"bet\":1,\"lottery\":\"2,9,4\",\"win\":0}", JsonObject.class));
        final TigerGameActivity a = Testing.launch(TigerGameActivity.class, new Intent());
        Testing.click(a.findViewById(R.id.slot_btn_qunyao));
        Testing.waitFor("room list", () -> Testing.findByText(a, "+ 加入") != null);
        Testing.tap(a, "+ 加入");
        Testing.waitFor("in room 501", () -> a.findViewById(R.id.tg_txt_home_name) != null);
        Testing.click(a.findViewById(R.id.slot_btn_start));
        // Until the dialog exists, getLatestDialog is null and the call throws; runApp treats that
        // as not yet and goes on.
        runApp("the lucky award", () -> Testing.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "friend") != null);
        Testing.click(Testing.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "friend"));
        Intent page = Testing.nextStarted();
        // Tapping the name opens the friend's page, checked by class name only.
        assertEquals("com.veldania.souyue.im.ac.ImFriendInfoActivity", page.getComponent().getClassName());
    }

    @Test
    public void backFromTheExchangePageTheBalanceIsReloaded() {
        final TigerGameActivity a = Testing.launch(TigerGameActivity.class, new Intent());
        final TextView balance = (TextView) a.findViewById(R.id.tg_balance_text);
        Testing.waitFor("balance", () -> "余额:100中搜币".equals(balance.getText().toString()));
        Testing.click(a.findViewById(R.id.slot_btn_chongzhi));
        ShadowActivity.IntentForResult exchange = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(EnvConfig.RESULT_DUIHUAN_BACK_SUCCESS, exchange.requestCode);
        // The exchange page is started for a result, and its URL points at the exchange site.
        assertTrue(exchange.intent.getStringExtra("source_url").startsWith("http://jf.portal.example/exchange?"));

        // The coins are changed on the server while the page is open, so the reload has a new
        // value to show.
        Testing.store().find("slot_users", "uid", "1001").addProperty("coins", 300); // points exchanged on that page
        // RESULT_OK coming back from the exchange request makes the game fetch the balance again.
        shadowOf(a).receiveResult(exchange.intent, android.app.Activity.RESULT_OK, null);
        Testing.waitFor("new balance", () -> "余额:300中搜币".equals(balance.getText().toString()));
    }

    /**
     * The SurfaceView shadow is replaced for this test only, so the coin shower draws into a
     * bitmap that can be counted.
     */
    @Test
    @Config(shadows = TigerGameTest.ScreenSurface.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Android's own Canvas, which refuses a recycled bitmap as a device does
    public void aWinOfFiveTimesTheBetDropsCoinsThenOffersTheShare() {
        final TigerGameActivity a = Testing.launch(TigerGameActivity.class, new Intent());
        final TextView balance = (TextView) a.findViewById(R.id.tg_balance_text);
        Testing.waitFor("balance", () -> "余额:100中搜币".equals(balance.getText().toString()));
        // With a bet of 1 and a win of 10, the win is ten times the bet, over the five times the
        // test name names, so the coins drop.
        Testing.click(a.findViewById(R.id.slot_btn_start)); // bet 1; the server's reels 5,5,5 win 10
        // The shower draws on its own thread; runApp keeps app time going until at least one coin
        // has been drawn.
        runApp("the coins drop", () -> ScreenSurface.coinsDrawn > 0);
        runApp("the share offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_shared_weixin) != null);
        // The last posted frame must hold no coins, which means the shower ran out before it ended
        // instead of being cut off.
        assertEquals("coins still falling when the shower ended", 0, ScreenSurface.lastFrameCoins);
        // The coin view is taken off the screen once the shower is over.
        assertTrue(Testing.views(Testing.root(a), DropingCoinView.class).isEmpty());

        Testing.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_shared_weixin));
        assertEquals("您还没有安装微信", Testing.lastToast()); // the WeChat stand-in finds no app
        final String record = Testing.store().find("slot_records", "uid", "1001").get("id").getAsString();
        // The share is logged against the spin's record even though no share app is found.
        Testing.waitFor("share logged", () -> Testing.store().find("slot_shares", "record_id", record) != null);
    }

    /** The display's surface, which Robolectric's SurfaceView lacks: made on attach, gone on detach; counts the coins each frame draws. */
    @Implements(SurfaceView.class)
    public static class ScreenSurface extends ShadowSurfaceView {
        /**
         * Static so the test can read the counts without the shadow instance; volatile because the
         * drawing thread writes them while the test thread reads them.
         */
        static volatile int coinsDrawn, lastFrameCoins;
        @RealObject SurfaceView view;
        final ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            // One 320x480 bitmap acts as the screen for every frame.
            final Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
            int frameCoins;

            public Canvas lockCanvas() {
                // The count for each frame starts again from zero on every lock.
                frameCoins = 0;
                return new Canvas(screen) {
                    // Only this four-argument drawBitmap is counted; other ways of drawing are
                    // not.
                    public void drawBitmap(Bitmap coin, float left, float top, Paint paint) {
                        frameCoins++;
                        coinsDrawn++;
                        super.drawBitmap(coin, left, top, paint);
                    }
                };
            }

            public void unlockCanvasAndPost(Canvas c) {
                // Posting records the frame's coin count as the last frame's; nothing is shown
                // anywhere.
                lastFrameCoins = frameCoins;
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            // The same holder is returned every time, so the callbacks the view registers on it
            // are the ones called on attach and detach.
            return holder;
        }

        @Implementation
        protected void onAttachedToWindow() {
            // Attaching tells each callback the surface exists, which is what lets the view start
            // drawing.
            for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        }

        @Implementation
        protected void onDetachedFromWindow() {
            // Detaching tells each callback the surface is gone, so drawing stops when the view
            // leaves the screen.
            for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceDestroyed(holder);
        }
    }

    /** Lets app time run (the reels spin for 11 s) while the server answers, until cond holds. */
    static void runApp(String what, Callable<Boolean> cond) {
        // 400 steps of 100 ms give at most 40 s of app time before giving up.
        for (int i = 0; i < 400; i++) {
            Testing.idleFor(100);
            try {
                // Boolean.TRUE.equals treats a null answer as false instead of failing on it.
                if (Boolean.TRUE.equals(cond.call())) return;
                // The short real sleep lets the server's thread answer between steps; it is
                // skipped when cond throws, and the loop simply goes on.
                Thread.sleep(10);
            } catch (Exception e) {
                // not yet
            }
        }
        // Reaching here means the condition never held in 40 s of app time; the message names what
        // was awaited.
        throw new AssertionError("timed out: " + what);
    }
}
