/*
 * Maps the type of a home tile or banner to the screen it opens. Most targets are started by class
 * name through IntentUtil with alternating key and value extras, sliding in when the context is an
 * activity. Others go through IntentUtil helpers for web pages, sign-in, circles, search, chat and
 * the square. Unknown types and null items do nothing, and so do tiles with an empty type.
 */
package com.veldania.souyue.trade.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.model.CarouselAdItem;
import com.veldania.souyue.trade.model.SoDuKuItem;
import com.veldania.souyue.utils.IntentUtil;

/**
 * What a tap on a home tile (九宫格, petal, bar item) or a banner opens, by its type.
 */
public class ClickUtils {

    /**
     * The screens are named as strings and started by class name, not through a Class object.
     */
    private static final String P = "com.veldania.souyue.";
    public static final String COMMON_NAVI = P + "trade.activity.CommonNaviActivity";
    public static final String INQUIRY = P + "trade.activity.InquiryActivity";
    public static final String CONTACT_DETAIL = P + "trade.activity.ContactDetailActivity";
    public static final String SRP = P + "activity.SRPActivity";

    /** Opens cls with the extras title, type and cid, sliding in. */
    public static void startActivityWithAnim(Context ctx, Class<?> cls, String title, String type, String cid) {
        // The three extras are put even when null; IntentHelper runs the slide animation only when
        // ctx is an activity.
        Intent intent = new Intent(ctx, cls);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("cid", cid);
        IntentHelper.startActivityWithAnim(ctx, intent);
    }

    private static void open(Context ctx, String cls, Object... extras) {
        // The slide runs only when IntentUtil.start returns true and ctx is an activity. Extras
        // are passed on as given, each key followed by its value.
        if (IntentUtil.start(ctx, cls, extras) && ctx instanceof Activity) {
            ((Activity) ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    private static boolean isLogin(User user) {
        // Counts as signed in only for a non-null user whose userType is "1"; null or any other
        // value is sent to sign-in.
        return user != null && "1".equals(user.userType());
    }

    private static long parseLong(String s) {
        try {
            // Null, empty or non-numeric ids all become 0 instead of throwing, so the circle is
            // then opened with id 0.
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /** A home tile: lists (news, products, companies), an SRP, a web page, inquiries, a circle, the user's center. */
    public static void sodukuClick(SoDuKuItem item, Context ctx, User user) {
        if (item == null || TextUtils.isEmpty(item.type)) {
            return;
        }
        String type = item.type;
        if ("infolist".equals(type)) {
            open(ctx, COMMON_NAVI, "title", item.title, "type", ctx.getString(R.string.infolist), "cid", item.infosecid);
        } else if ("productlist".equals(type)) {
            open(ctx, COMMON_NAVI, "title", item.title, "type", ctx.getString(R.string.productlist), "cid", item.productsecid);
        } else if ("corplist".equals(type)) {
            // This list is opened without a cid extra.
            open(ctx, COMMON_NAVI, "title", item.title, "type", ctx.getString(R.string.corplist));
        } else if ("srp".equals(type) || "srpword".equals(type) || "srpcolumn".equals(type)) {
            // srpword wins when present, otherwise srp: srpword "" with srp "tea" searches "tea".
            String keyword = TextUtils.isEmpty(item.srpword) ? item.srp : item.srpword;
            open(ctx, SRP, "keyword", keyword, "srpId", item.srpid);
        } else if ("url".equals(type) || "cma".equals(type) || "interactWeb".equals(type)) {
            IntentUtil.gotoWeb(ctx, item.url, type);
        } else if ("supdem".equals(type)) {
            if (isLogin(user)) {
                open(ctx, INQUIRY, "title", item.title);
            } else {
                IntentUtil.gotoLogin(ctx, "supdem", item.title);
            }
        } else if ("interest".equals(type) || "special_interest".equals(type)) {
            IntentUtil.gotoSecretCricleCard(ctx, parseLong(item.interestid), -1);
        } else if ("pcenter".equals(type)) {
            // A signed-in user on a non-activity context is also sent to the sign-in screen.
            if (isLogin(user) && ctx instanceof Activity) {
                IntentUtil.gotoIfragment((Activity) ctx);
            } else {
                open(ctx, IntentUtil.LOGIN); // as the menu's 个人中心: the sign-in goes on to the personal center
            }
        } else if ("search".equals(type) && ctx instanceof Activity) {
            IntentUtil.openSearchActivity((Activity) ctx);
        } else if ("im".equals(type)) {
            IntentUtil.goToIM_trade(ctx, user);
        } else if ("discount".equals(type) || "street".equals(type)) {
            IntentUtil.gotoEntSquare(ctx, item.keyword, item.title);
        }
    }

    /** A banner: 2 topic and 4 group open the SRP, 3 the interest circle, 5 a search, 6 the company; a web address opens the page. */
    public static void carouselClick(Context ctx, CarouselAdItem item) {
        if (item == null) {
            return;
        }
        // Data beginning with http opens as a web page before the type is looked at, whatever the
        // type is.
        if (item.data != null && item.data.startsWith("http")) {
            IntentUtil.gotoWeb(ctx, item.data, "url");
            return;
        }
        // A null type becomes empty and matches no branch.
        String type = item.type == null ? "" : item.type;
        if ("2".equals(type)) {
            open(ctx, SRP, "keyword", item.interest_name, "srpId", item.srpid);
        } else if ("3".equals(type)) {
            IntentUtil.gotoSecretCricleCard(ctx, parseLong(item.interest_id), -1);
        } else if ("4".equals(type)) {
            // Type 4 searches the keyword, or data when the keyword is empty; type 5 always
            // searches data.
            open(ctx, SRP, "keyword", TextUtils.isEmpty(item.keyword) ? item.data : item.keyword, "srpId", item.srpid);
        } else if ("5".equals(type)) {
            open(ctx, SRP, "keyword", item.data, "srpId", item.srpid);
        } else if ("6".equals(type)) {
            open(ctx, CONTACT_DETAIL, "igid", item.data, "title", item.title);
        }
    }
}
