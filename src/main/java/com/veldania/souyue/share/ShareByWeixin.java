/*
 * Sends a web-page message (url, title, description and an optional thumbnail) to WeChat through
 * the one IWXAPI built in the private constructor. The app is registered once, when getInstance
 * first creates the instance, so later shares reuse it. share checks that WeChat is installed
 * before it builds the request. It shows a toast when the app is missing or when sendReq returns
 * false.
 */
package com.veldania.souyue.share;

import android.widget.Toast;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.ui.SouYueToast;

/**
 * Shares a page to a WeChat chat or, with friendsCircle, to Moments; says so when WeChat is missing.
 */
public class ShareByWeixin {

    private static final String APP_ID = "wx_app_id";
    private static ShareByWeixin instance;
    private final IWXAPI api;

    private ShareByWeixin() {
        // Uses the application context, so the long-lived singleton does not keep an activity.
        api = WXAPIFactory.createWXAPI(MainApplication.getInstance(), APP_ID, false);
        api.registerApp(APP_ID);
    }

    public static synchronized ShareByWeixin getInstance() {
        if (instance == null) {
            instance = new ShareByWeixin();
        }
        return instance;
    }

    public void share(ShareContent content, boolean friendsCircle) {
        if (!api.isWXAppInstalled()) {
            SouYueToast.makeText(MainApplication.getInstance(), R.string.share_no_weixin, Toast.LENGTH_SHORT).show();
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(content.getUrl()));
        msg.title = content.getTitle();
        msg.description = content.getContent();
        if (content.getImage() != null) {
            msg.setThumbImage(content.getImage());
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // true sends to Moments (the timeline); false sends to a single chat (the session).
        req.scene = friendsCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Only a false return is reported here; what happens to a request that was sent is not
        // handled here.
        if (!api.sendReq(req)) {
            SouYueToast.makeText(MainApplication.getInstance(), R.string.share_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
