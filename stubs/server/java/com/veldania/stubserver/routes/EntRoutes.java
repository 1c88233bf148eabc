// Server stand-in: the ent part's routes (see StubServer.on/groovy/ent), computed from the store.
// ent API: GET http://ent.portal.example/ent/rest?m=<method>&p=Base64(JSON); answers raw JSON (object or
// array); a refused request answers HTTP 400 with the error code as its body ("902" = already reviewed).
// Collections (mall_id = a company site):
//   ent_companies {mall_id, company_name, company_address, company_phone, company_logo, lng, lat, card_set, right_desc, cate_id}
//   ent_menus {mall_id, kind "bottom"|"more", name, action, img, param{logo, cate_id}} (in order)
//   ent_categories {mall_id, cate_id, parent_id (0 = top), cate_name, is_last}
//   ent_goods {mall_id, gd_id, cate_id, gd_name, imgs (JSON text)}; ent_news {mall_id, news_id, cate_id, news_title, img_url}
//   ent_mendians {mall_id, mendian_id, name, address, phone, img, lng, lat}
//   ent_comments {comment_id, mall_id, sy_user_id, user_name, content, score_level 1-5, create_time ms, imgs, s_imgs, source}
//   ent_cards {card_id, mall_id, sy_user_id, card_sn, expire_time}
//   ent_user_coupons {user_coupon_id, user_id, coupon_name, coupon_img_url, coupon_value, coupon_balance, coupon_zsb, create_time}
//   ent_coupon_records {user_coupon_id, order_id, coupon_value, money, coupon_balance, mall_name, create_time}
//   ent_orders {order_id, user_id, mall_id, mall_name, mall_logo, mall_address, cashier, amount, coupon_value, pay_type, cash_value, alipay_value, create_time,
//     paid (1 once paid)}: pay_type 1 coupons, 2 Alipay, 3 coupons and cash (the rest at the counter), 4 coupons and Alipay
//   ent_lotteries {mall_id (none = any shop), min_amount, goodsType 1 coins | 2 coupon, goodsValue}: what a paid bill wins
//   ent_cash_coupons {coupon_id, coupon_name, coupon_img, coupon_zsb (price in coins), coupon_value, coupon_rebate, is_onsale}
//   ent_cashiers {mall_id, cashier_id, name}; ent_pay_passwords {user_id, password}
//   ent_dp_shops {city, sid, name, logo, addr, phone, coordinate{lat,lng}, groupNum, recommends[{name}]} (ordinary shops)
//   ent_dp_comments {city, sid, sy_user_id, user_name, star 0-50, content, created, pics} (their reviews)
//   ent_zsb {username, num} (ZSB coin balances); ent_pushes {push_id, user_id, mall_id, title, intro, enter_key, audit_time}
package com.veldania.stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.stubserver.Answer;
import com.veldania.stubserver.Req;
import com.veldania.stubserver.Store;
import com.veldania.stubserver.StubServer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class EntRoutes {
    private EntRoutes() {
    }

    public static void register() {
        square();
        topics();
        // ---- a company site ----
        StubServer.ent("model.bottom", r -> menus(r, "bottom"));
        StubServer.ent("model.more", r -> menus(r, "more"));
        StubServer.ent("entinfo.get", r -> {
            JsonObject c = company(p(r).get("mall_id"));
            return c == null ? Answer.status(404) : Answer.json(c);
        });
        StubServer.ent("category.list", r -> {
            JsonObject p = p(r);
            long parent = Math.max(0, num(p, "parent_id"));
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : ofMall("ent_categories", p)) if (num(c, "parent_id") == parent) out.add(c);
            return Answer.json(Store.array(out));
        });
        StubServer.ent("goods.list", r -> {
            JsonObject p = p(r);
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject g : ofMall("ent_goods", p)) if (num(g, "cate_id") == num(p, "cate_id")) out.add(g);
            return page(out, p);
        });
        StubServer.ent("goods.get", r -> one(ofMall("ent_goods", p(r)), "gd_id", p(r)));
        StubServer.ent("news.list", r -> {
            JsonObject p = p(r);
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject n : ofMall("ent_news", p)) if (num(p, "cate_id") <= 0 || num(n, "cate_id") == num(p, "cate_id")) out.add(n);
            return page(out, p);
        });
        StubServer.ent("news.get", r -> one(ofMall("ent_news", p(r)), "news_id", p(r)));
        // stores, nearest first; distance in km from the user's fix (-1 without one)
        StubServer.ent("mendian.list", r -> {
            JsonObject p = p(r);
            double lat = dbl(p, "lat"), lng = dbl(p, "lng");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject m : ofMall("ent_mendians", p)) {
                JsonObject o = m.deepCopy();
                o.addProperty("distance", lat == 0 && lng == 0 ? -1 : Math.round(km(lat, lng, dbl(m, "lat"), dbl(m, "lng")) * 10) / 10.0);
                out.add(o);
            }
            out.sort(Comparator.comparingDouble(o -> dbl(o, "distance")));
            return page(out, p);
        });
        StubServer.ent("mendian.get", r -> one(ofMall("ent_mendians", p(r)), "mendian_id", p(r)));

        // ---- reviews: type 1 good (score > 3), 3 middling (= 3), 2 bad (< 3) ----
        StubServer.ent("mallRest.getStatistic", r -> {
            int[] n = counts(ofMall("ent_comments", p(r)));
            JsonObject o = new JsonObject();
            o.addProperty("good_com_num", n[1]);
            o.addProperty("normal_com_num", n[3]);
            o.addProperty("poor_com_num", n[2]);
            return Answer.json(o);
        });
        StubServer.ent("comment.list", r -> {
            JsonObject p = p(r);
            return page(ofType(ofMall("ent_comments", p), p), p);
        });
        StubServer.ent("comment.getStatistic4SyUser", r -> {
            int[] n = counts(store().where("ent_comments", "sy_user_id", str(p(r), "sy_user_id")));
            JsonObject o = new JsonObject();
            o.addProperty("goodCount", n[1]);
            o.addProperty("normalCount", n[3]);
            o.addProperty("badCount", n[2]);
            return Answer.json(o);
        });
        StubServer.ent("comment.list4SyUser", r -> {
            JsonObject p = p(r);
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : ofType(store().where("ent_comments", "sy_user_id", str(p, "sy_user_id")), p)) {
                JsonObject o = c.deepCopy();
                JsonObject mall = company(c.get("mall_id"));
                if (mall != null) {
                    o.addProperty("mall_name", Store.str(mall, "company_name"));
                    o.addProperty("company_logo", Store.str(mall, "company_logo"));
                }
                out.add(o);
            }
            return page(out, p);
        });
        // one review per user and company: a second one is refused with 902
        StubServer.ent("comment.post", r -> {
            JsonObject p = p(r);
            for (JsonObject c : ofMall("ent_comments", p))
                if (str(c, "sy_user_id").equals(str(p, "sy_user_id"))) return refuse("902");
            String content = str(p, "content");
            double score = dbl(p, "score_level");
            if (content.isEmpty() || score < 1 || score > 5) return refuse("901");
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", store().nextId());
            c.add("mall_id", p.get("mall_id"));
            c.add("sy_user_id", p.get("sy_user_id"));
            c.addProperty("user_name", str(p, "sy_user_name"));
            c.addProperty("content", content);
            c.addProperty("score_level", score);
            c.addProperty("create_time", System.currentTimeMillis());
            c.add("imgs", jsonList(str(p, "imgs")));
            c.add("s_imgs", jsonList(str(p, "s_imgs")));
            c.addProperty("source", str(p, "source"));
            store().all("ent_comments").add(0, c);
            return Answer.json(c);
        });
        // user profiles (avatars of reviewers) from the core users: [{userId, userName, imageUrl}]
        com.veldania.stubserver.Route profiles = r -> {
            JsonArray out = new JsonArray();
            for (String id : r.p("ids", "").split(",")) {
                JsonObject u = store().find("users", "id", id.trim());
                if (u == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("userId", u.get("id").getAsLong());
                o.addProperty("userName", Store.str(u, "name"));
                o.addProperty("imageUrl", Store.str(u, "image"));
                out.add(o);
            }
            return Answer.json(out);
        };
        StubServer.on("/d3api2//user/profiles.groovy", profiles);
        StubServer.on("/d3api2/user/profiles.groovy", profiles);

        // ---- member cards: subscribing to a company with card_set 1 gives its card ----
        StubServer.ent("card.add", r -> {
            JsonObject p = p(r);
            JsonObject mall = company(p.get("mall_id"));
            if (mall == null) return Answer.status(404);
            JsonObject card = null;
            for (JsonObject c : ofMall("ent_cards", p)) if (str(c, "sy_user_id").equals(str(p, "sy_user_id"))) card = c;
            boolean isNew = false;
            if (card == null && num(mall, "card_set") == 1) {
                card = new JsonObject();
                long id = store().nextId();
                card.addProperty("card_id", id);
                card.add("mall_id", p.get("mall_id"));
                card.add("sy_user_id", p.get("sy_user_id"));
                card.addProperty("card_sn", String.format("%012d", id));
                card.addProperty("expire_time", System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
                store().all("ent_cards").add(card);
                isNew = true;
            }
            JsonObject out = card == null ? new JsonObject() : withCompany(card);
            out.addProperty("is_new", isNew);
            out.addProperty("card_set", num(mall, "card_set"));
            return Answer.json(out);
        });
        StubServer.ent("card.list", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : store().where("ent_cards", "sy_user_id", str(p(r), "sy_user_id"))) out.add(withCompany(c));
            return page(out, p(r));
        });
        StubServer.ent("card.hasCard", r -> {
            JsonObject p = p(r);
            boolean has = false;
            for (JsonObject c : ofMall("ent_cards", p)) has |= str(c, "sy_user_id").equals(str(p, "user_id"));
            JsonObject o = new JsonObject();
            o.addProperty("hasCard", has);
            return Answer.json(o);
        });

        // ---- coupons the user holds (type 0 = with balance left, 1 = used up) and their records ----
        StubServer.ent("userCoup.getUserCoupList", r -> {
            JsonObject p = p(r);
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : store().where("ent_user_coupons", "user_id", str(p, "user_id")))
                if ((dbl(c, "coupon_balance") > 0) == (num(p, "type") == 0)) out.add(c);
            return page(out, p);
        });
        StubServer.ent("coupRecord.getCoupRecordList", r ->
                Answer.json(Store.array(store().where("ent_coupon_records", "user_coupon_id", str(p(r), "user_coupon_id")))));
        StubServer.ent("coupOrder.getCoupOrderList", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject o : store().where("ent_orders", "user_id", str(p(r), "user_id"))) if (num(o, "paid") == 1) out.add(o);
            out.sort(Comparator.comparingLong(o -> -num(o, "create_time")));
            return page(out, p(r));
        });
        StubServer.ent("coupOrder.getDetailByOrderId", r -> one(store().all("ent_orders"), "order_id", p(r)));

        // ---- coupons to buy with ZSB coins ----
        StubServer.ent("cashCoup.getCashCoupList", r -> page(store().all("ent_cash_coupons"), p(r)));
        // one coupon by its id, or by its price in coins
        StubServer.ent("cashCoup.getCouponById", r -> {
            JsonObject p = p(r);
            String key = p.has("coupon_zsb") ? "coupon_zsb" : "coupon_id";
            return one(store().all("ent_cash_coupons"), key, p);
        });
        StubServer.ent("couponDetail.getZsb", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("num", zsb(str(p(r), "username")));
            return Answer.json(o);
        });
        // 200 exchanged (coins taken, coupons given), 920 too few coins, 930 no such coupon
        StubServer.ent("couponDetail.zxbExchange", r -> {
            JsonObject p = p(r);
            JsonObject o = new JsonObject();
            JsonObject coupon = store().find("ent_cash_coupons", "coupon_id", str(p, "coupon_id"));
            long count = Math.max(1, num(p, "buycount"));
            if (coupon == null) {
                o.addProperty("state", 930);
                return Answer.json(o);
            }
            long cost = num(coupon, "coupon_zsb") * count;
            String user = str(p, "username");
            if (zsb(user) < cost) {
                o.addProperty("state", 920);
                return Answer.json(o);
            }
            JsonObject acct = store().find("ent_zsb", "username", user);
            acct.addProperty("num", num(acct, "num") - cost);
            for (int i = 0; i < count; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("user_coupon_id", store().nextId());
                c.add("user_id", p.get("user_id"));
                c.addProperty("coupon_name", str(coupon, "coupon_name"));
                c.addProperty("coupon_img_url", str(coupon, "coupon_img"));
                c.addProperty("coupon_value", dbl(coupon, "coupon_value"));
                c.addProperty("coupon_balance", dbl(coupon, "coupon_value"));
                c.addProperty("coupon_zsb", num(coupon, "coupon_zsb"));
                c.addProperty("create_time", System.currentTimeMillis());
                store().all("ent_user_coupons").add(c);
            }
            o.addProperty("state", 200);
            return Answer.json(o);
        });
        // the recharge page for the coins an exchange lacks (paid through the billing stand-in)
        StubServer.ent("souyuePay.insufficientPay", r -> {
            JsonObject p = p(r);
            JsonObject o = new JsonObject();
            o.addProperty("payUrl", "http://open.portal.example/zsb/pay.html?coupon_id=" + str(p, "coupon_id") + "&count=" + str(p, "count"));
            return Answer.json(o);
        });

        // ---- paying a shop's bill: coupons first (with the pay password), Alipay for the rest ----
        StubServer.ent("souyuePay.payBefore", r -> {
            JsonObject p = p(r);
            JsonObject o = new JsonObject();
            o.addProperty("balance", balance(str(p, "user_id")));
            o.addProperty("hasPayPassword", store().find("ent_pay_passwords", "user_id", str(p, "user_id")) != null);
            JsonArray cashiers = new JsonArray();
            for (JsonObject c : ofMall("ent_cashiers", p)) cashiers.add(c);
            o.add("cashiers", cashiers);
            return Answer.json(o);
        });
        // state 1 created (with its sign), 2 no coupon balance left
        StubServer.ent("coupOrder.createCouponOrder", r -> {
            JsonObject p = p(r);
            JsonObject o = new JsonObject();
            if (balance(str(p, "sy_user_id")) <= 0 || dbl(p, "amount") <= 0) {
                o.addProperty("state", dbl(p, "amount") <= 0 ? 0 : 2);
                return Answer.json(o);
            }
            JsonObject order = newOrder(p, str(p, "sy_user_id"), dbl(p, "amount"));
            order.addProperty("sign", Long.toHexString(Double.doubleToLongBits(Math.random())));
            o.addProperty("state", 1);
            o.addProperty("sign", str(order, "sign"));
            o.addProperty("order_id", num(order, "order_id"));
            return Answer.json(o);
        });
        // state 1 paid (payType 1 coupons only, 2 Alipay pays the rest), 2 no such order, 3 wrong sign,
        // 4 wrong pay password, 5 paid already, 6 no coupon balance left
        StubServer.ent("coupOrder.payCouponOrder", r -> {
            JsonObject p = p(r);
            JsonObject o = new JsonObject();
            JsonObject order = store().find("ent_orders", "order_id", str(p, "order_id"));
            JsonObject pw = order == null ? null : store().find("ent_pay_passwords", "user_id", str(order, "user_id"));
            int state = order == null ? 2 : !str(order, "sign").equals(str(p, "sign")) ? 3
                    : num(order, "paid") == 1 ? 5 : pw == null || !str(pw, "password").equals(str(p, "pay_password")) ? 4
                    : balance(str(order, "user_id")) <= 0 ? 6 : 1;
            o.addProperty("state", state);
            if (state != 1) return Answer.json(o);
            double left = dbl(order, "amount"), used = 0;
            for (JsonObject c : store().where("ent_user_coupons", "user_id", str(order, "user_id"))) {
                double take = Math.min(left, dbl(c, "coupon_balance"));
                if (take <= 0) continue;
                c.addProperty("coupon_balance", round2(dbl(c, "coupon_balance") - take));
                left = round2(left - take);
                used = round2(used + take);
                JsonObject rec = new JsonObject();
                rec.add("user_coupon_id", c.get("user_coupon_id"));
                rec.add("order_id", order.get("order_id"));
                rec.addProperty("coupon_value", take);
                rec.addProperty("money", take);
                rec.addProperty("coupon_balance", dbl(c, "coupon_balance"));
                rec.addProperty("mall_name", str(order, "mall_name"));
                rec.addProperty("create_time", System.currentTimeMillis());
                store().all("ent_coupon_records").add(rec);
            }
            order.addProperty("coupon_value", used);
            order.addProperty("cash_value", left);
            order.addProperty("pay_type", left > 0 ? 3 : 1);
            order.addProperty("paid", 1);
            o.addProperty("payType", left > 0 ? 2 : 1);
            o.addProperty("balance", balance(str(order, "user_id")));
            o.addProperty("couponAmount", used);
            lottery(o, order);
            return Answer.json(o);
        });
        // Alipay for a whole bill (status 200 with the pay page) or for what coupons left of an order
        StubServer.ent("souyuePay.pay", r -> {
            JsonObject p = p(r);
            JsonObject order = newOrder(p, str(p, "sy_user_id"), dbl(p, "total_fee"));
            order.addProperty("pay_type", 2);
            order.addProperty("alipay_value", dbl(p, "total_fee"));
            return payPage(order, dbl(p, "total_fee"));
        });
        StubServer.ent("souyuePay.partPay", r -> {
            JsonObject order = store().find("ent_orders", "order_id", str(p(r), "order_id"));
            return order == null ? Answer.status(404) : payPage(order, dbl(order, "cash_value"));
        });
        // Alipay's notice that an order's pay page was paid (the billing stand-in sends it): the whole bill, or its rest
        StubServer.on("ent.portal.example", "/ent/alipay/notify", r -> {
            JsonObject order = store().find("ent_orders", "order_id", r.p("order_id", ""));
            if (order == null) return Answer.status(404);
            if (num(order, "pay_type") != 2) {
                order.addProperty("alipay_value", dbl(order, "cash_value"));
                order.addProperty("cash_value", 0);
                order.addProperty("pay_type", 4);
            }
            order.addProperty("paid", 1);
            return Answer.text("success");
        });
        // the order's prize, and the coupon for sale that costs the fewest coins
        StubServer.ent("souyuePay.getLotteryInfo", r -> {
            JsonObject o = new JsonObject();
            lottery(o, store().find("ent_orders", "order_id", str(p(r), "order_id")));
            JsonObject low = null;
            for (JsonObject c : store().all("ent_cash_coupons"))
                if (num(c, "is_onsale") == 1 && (low == null || num(c, "coupon_zsb") < num(low, "coupon_zsb"))) low = c;
            if (low != null) o.add("lowDiscountCoupon", low);
            return Answer.json(o);
        });
        StubServer.ent("souyuePay.getUserCouponBalance", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("balance", balance(str(p(r), "user_id")));
            return Answer.json(o);
        });

        // ---- ordinary (Dianping) shops: good star >= 40, middling 30, bad below 30 ----
        StubServer.ent("dpShop.getShopInfo", r -> {
            JsonObject p = p(r);
            JsonObject shop = null;
            for (JsonObject s2 : store().where("ent_dp_shops", "sid", str(p, "sid"))) if (str(s2, "city").equals(str(p, "city"))) shop = s2;
            if (shop == null) return Answer.status(404);
            JsonObject o = shop.deepCopy();
            int[] n = new int[4];
            for (JsonObject c : dpComments(str(p, "city"), str(p, "sid"))) n[dpType(c)]++;
            o.addProperty("goodCmt", n[1]);
            o.addProperty("midCmt", n[3]);
            o.addProperty("badCmt", n[2]);
            return Answer.json(o);
        });
        StubServer.ent("comment.dianpingList", r -> {
            JsonObject p = p(r);
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : dpComments(str(p, "city"), str(p, "mall_id")))
                if (num(p, "type") == 0 || dpType(c) == num(p, "type")) out.add(c);
            return page(out, p);
        });
        StubServer.ent("comment.postComment", r -> {
            JsonObject p = p(r);
            for (JsonObject c : dpComments(str(p, "city"), str(p, "mall_id")))
                if (str(c, "sy_user_id").equals(str(p, "sy_user_id"))) return refuse("902");
            JsonObject c = new JsonObject();
            c.addProperty("city", str(p, "city"));
            c.addProperty("sid", str(p, "mall_id"));
            c.add("sy_user_id", p.get("sy_user_id"));
            c.addProperty("user_name", str(p, "sy_user_name"));
            c.addProperty("star", Math.round(dbl(p, "score_level") * 10));
            c.addProperty("content", str(p, "content"));
            c.addProperty("created", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
            c.add("pics", new JsonArray());
            store().all("ent_dp_comments").add(0, c);
            return Answer.json(c);
        });

        // ---- the user's pushed notices, newest first ----
        StubServer.ent("sypush.userPushList", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>(store().where("ent_pushes", "user_id", str(p(r), "user_id")));
            out.sort(Comparator.comparingLong(o -> -num(o, "audit_time")));
            return page(out, p(r));
        });

        // subscribing a member to a company's word (Souyue API): [the subscription's id]; guests are refused (601)
        StubServer.groovy("subscribeAddEntWord", r -> {
            JsonObject u = r.user();
            if (u == null || !"1".equals(Store.str(u, "userType"))) return Answer.error(601, "token已过期");
            JsonArray ids = new JsonArray();
            String entIds = r.p("entId", "");
            String[] words = r.p("keyword", "").split(",");
            String[] ents = entIds.split(",");
            for (int i = 0; i < words.length; i++) {
                JsonObject sub = null;
                for (JsonObject s : store().where("subscriptions", "userId", Store.str(u, "id")))
                    if (words[i].equals(Store.str(s, "keyword"))) sub = s;
                if (sub == null) {
                    sub = new JsonObject();
                    sub.addProperty("userId", u.get("id").getAsLong());
                    sub.addProperty("keyword", words[i]);
                    sub.addProperty("srpId", "");
                    sub.addProperty("url", "");
                    sub.addProperty("category", "ent");
                    sub.addProperty("entId", i < ents.length ? ents[i] : "");
                    store().add("subscriptions", sub);
                }
                ids.add(Store.str(sub, "id"));
            }
            return Answer.ok(ids);
        });

        // ---- web pages the screens load (home page, descriptions) ----
        StubServer.on("ent.portal.example", "/ent/homepage/index", r -> {
            JsonObject c = company(new com.google.gson.JsonPrimitive(r.p("mall_id", "0")));
            return html(c == null ? "" : Store.str(c, "company_name"));
        });
        StubServer.on("ent.portal.example", "/ent/desc/*", r -> html(r.path.substring("/ent/desc/".length()) + " " + r.p("id", "")));
    }

    // ---- helpers ----

    /** The discount square: cities, shop categories and areas (trees by parent), the shop search. */
    static void square() {
        StubServer.ent("city.allCity", r -> Answer.json(Store.array(store().all("ent_cities"))));
        StubServer.ent("shopCategory.all", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            JsonObject all = new JsonObject();
            all.addProperty("id", 0);
            all.addProperty("name", "全部分类");
            all.addProperty("show", 1);
            all.add("children", new JsonArray());
            out.add(all);
            out.addAll(tree(store().all("ent_shop_categories")));
            return Answer.json(Store.array(out));
        });
        StubServer.ent("area.all", r -> {
            List<JsonObject> inCity = new ArrayList<JsonObject>();
            for (JsonObject a : store().all("ent_areas")) if (str(a, "city").equals(str(p(r), "city"))) inCity.add(a);
            return Answer.json(Store.array(tree(inCity)));
        });
        // shops of the city whose name holds `name`, in the chosen category/area (0 or none = all), within `distance`
        // metres when the request has a position; sort 0 score, 1 subscribers, 2 nearest, 3 good reviews, else as stored
        StubServer.ent("dpSearch.getShopList", r -> {
            JsonObject p = p(r);
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject s : store().all("ent_shops")) {
                if (!str(s, "city").equals(str(p, "city")) || !str(s, "name").contains(str(p, "name"))) continue;
                boolean in = true;
                for (String k : new String[] {"cid1", "cid2", "aid1", "aid2"}) if (num(p, k) > 0 && num(s, k) != num(p, k)) in = false;
                if (in) out.add(s);
            }
            out = withDistance(out, p);
            long within = num(p, "distance");
            if (within > 0 && (dbl(p, "lat") != 0 || dbl(p, "lng") != 0)) out.removeIf(o -> dbl(o, "dis") < 0 || dbl(o, "dis") > within);
            long sort = p.has("sort") ? num(p, "sort") : 4;
            String key = sort == 0 ? "score" : sort == 1 ? "subscribeCount" : sort == 3 ? "goodCmt" : null;
            if (sort == 2) out.sort(Comparator.comparingDouble(o -> dbl(o, "dis") < 0 ? Double.MAX_VALUE : dbl(o, "dis")));
            if (key != null) out.sort(Comparator.comparingDouble(o -> -dbl(o, key)));
            return page(out, p);
        });
    }

    /**
     * Campaigns: ent_topics {topic_id, title, img_url, cityList[{id, text}], sids[]}; a campaign's shops of a city.
     * Promotions: ent_promotions {city, title, img_url, url}. The square's pictures of a city: its campaigns, then its promotions.
     */
    static void topics() {
        StubServer.ent("topic.list", r -> {
            String city = str(p(r), "city");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject t : store().all("ent_topics"))
                for (JsonElement c : t.getAsJsonArray("cityList"))
                    if (str(c.getAsJsonObject(), "id").equals(city)) out.add(t);
            for (JsonObject a : store().all("ent_promotions")) if (str(a, "city").equals(city)) out.add(a);
            return Answer.json(Store.array(out));
        });
        StubServer.ent("topic.detail", r -> one(store().all("ent_topics"), "topic_id", p(r)));
        StubServer.ent("topic.mall", r -> {
            JsonObject p = p(r);
            JsonObject t = null;
            for (JsonObject o : store().all("ent_topics")) if (str(o, "topic_id").equals(str(p, "topic_id"))) t = o;
            if (t == null) return Answer.status(404);
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonElement sid : t.getAsJsonArray("sids"))
                for (JsonObject s : store().where("ent_shops", "sid", sid.getAsString())) if (str(s, "city").equals(str(p, "city"))) out.add(s);
            return page(withDistance(out, p), p);
        });
    }

    /** Copies of the shops with dis: metres from the request's lat/lng to the shop's coordinate (-1 without either). */
    static List<JsonObject> withDistance(List<JsonObject> shops, JsonObject p) {
        double lat = dbl(p, "lat"), lng = dbl(p, "lng");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject s : shops) {
            JsonObject o = s.deepCopy(), c = s.has("coordinate") ? s.getAsJsonObject("coordinate") : null;
            o.addProperty("dis", c == null || lat == 0 && lng == 0 ? -1 : Math.round(km(lat, lng, dbl(c, "lat"), dbl(c, "lng")) * 1000));
            out.add(o);
        }
        return out;
    }

    /** Top records (parent 0) each with its children, show = 1. */
    static List<JsonObject> tree(List<JsonObject> all) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject t : all) {
            if (num(t, "parent") > 0) continue;
            JsonObject o = t.deepCopy();
            o.addProperty("show", 1);
            JsonArray kids = new JsonArray();
            for (JsonObject c : all) if (num(c, "parent") == num(t, "id")) { JsonObject k = c.deepCopy(); k.addProperty("show", 1); kids.add(k); }
            o.add("children", kids);
            out.add(o);
        }
        return out;
    }

    static Store store() {
        return StubServer.store();
    }

    /** The request's parameters: the Base64(JSON) `p`. */
    static JsonObject p(Req r) {
        JsonElement e = r.json("p");
        return e == null || !e.isJsonObject() ? new JsonObject() : e.getAsJsonObject();
    }

    static String str(JsonObject o, String k) {
        String s = Store.str(o, k);
        return s == null ? "" : s;
    }

    static long num(JsonObject o, String k) {
        try {
            return (long) Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> ofMall(String coll, JsonObject p) {
        return store().where(coll, "mall_id", str(p, "mall_id"));
    }

    static JsonObject company(JsonElement mallId) {
        return mallId == null ? null : store().find("ent_companies", "mall_id", mallId.getAsString());
    }

    static Answer menus(Req r, String kind) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : ofMall("ent_menus", p(r))) if (kind.equals(str(m, "kind"))) out.add(m);
        return Answer.json(Store.array(out));
    }

    /** pno from 1, psize records a page (10 when not given). */
    static Answer page(List<JsonObject> list, JsonObject p) {
        long pno = Math.max(1, num(p, "pno"));
        long psize = num(p, "psize") > 0 ? num(p, "psize") : 10;
        return Answer.json(Store.page(list, (int) ((pno - 1) * psize), (int) psize));
    }

    static Answer one(List<JsonObject> list, String key, JsonObject p) {
        for (JsonObject o : list) if (str(o, key).equals(str(p, key))) return Answer.json(o);
        return Answer.status(404);
    }

    static Answer refuse(String code) {
        Answer a = Answer.text(code);
        a.code = 400;
        return a;
    }

    static int type(JsonObject comment) {
        double s = dbl(comment, "score_level");
        return s > 3 ? 1 : s < 3 ? 2 : 3;
    }

    /** [_, good, bad, middling] */
    static int[] counts(List<JsonObject> comments) {
        int[] n = new int[4];
        for (JsonObject c : comments) n[type(c)]++;
        return n;
    }

    static List<JsonObject> ofType(List<JsonObject> comments, JsonObject p) {
        long type = num(p, "type");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : comments) if (type == 0 || type(c) == type) out.add(c);
        out.sort(Comparator.comparingLong(o -> -num(o, "create_time")));
        return out;
    }

    static JsonObject withCompany(JsonObject card) {
        JsonObject o = card.deepCopy();
        JsonObject mall = company(card.get("mall_id"));
        if (mall != null) {
            o.addProperty("company_logo", Store.str(mall, "company_logo"));
            o.addProperty("srp_word", Store.str(mall, "company_name"));
            o.addProperty("right_desc", Store.str(mall, "right_desc"));
            o.addProperty("cate_id", num(mall, "cate_id"));
        }
        return o;
    }

    static double balance(String userId) {
        double b = 0;
        for (JsonObject c : store().where("ent_user_coupons", "user_id", userId)) b += dbl(c, "coupon_balance");
        return round2(b);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static JsonObject newOrder(JsonObject p, String userId, double amount) {
        JsonObject mall = company(p.get("mall_id"));
        JsonObject cashier = null;
        for (JsonObject c : ofMall("ent_cashiers", p)) if (str(c, "cashier_id").equals(str(p, "cashier_id"))) cashier = c;
        JsonObject order = new JsonObject();
        order.addProperty("order_id", store().nextId());
        order.addProperty("user_id", userId);
        order.add("mall_id", p.get("mall_id"));
        order.addProperty("mall_name", mall == null ? "" : str(mall, "company_name"));
        order.addProperty("mall_logo", mall == null ? "" : str(mall, "company_logo"));
        order.addProperty("mall_address", mall == null ? "" : str(mall, "company_address"));
        order.addProperty("cashier", cashier == null ? "" : str(cashier, "name"));
        order.addProperty("amount", amount);
        order.addProperty("coupon_value", 0);
        order.addProperty("cash_value", 0);
        order.addProperty("alipay_value", 0);
        order.addProperty("pay_type", 3);
        order.addProperty("paid", 0);
        order.addProperty("create_time", System.currentTimeMillis());
        store().all("ent_orders").add(order);
        return order;
    }

    /** The billing stand-in's pay page for what the order leaves to Alipay; Alipay tells notify_url once it is paid. */
    static Answer payPage(JsonObject order, double fee) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("order_id", num(order, "order_id"));
        o.addProperty("payUrl", "http://open.portal.example/alipay/pay?order_id=" + num(order, "order_id") + "&total_fee=" + fee
                + "&notify_url=http%3A%2F%2Fent.portal.example%2Fent%2Falipay%2Fnotify%3Forder_id%3D" + num(order, "order_id"));
        return Answer.json(o);
    }

    /** hasLottery (goodsType, goodsValue): the first of ent_lotteries a paid order's shop and amount meet. */
    static void lottery(JsonObject o, JsonObject order) {
        JsonObject won = null;
        if (order != null && num(order, "paid") == 1)
            for (JsonObject l : store().all("ent_lotteries"))
                if (won == null && (!l.has("mall_id") || str(l, "mall_id").equals(str(order, "mall_id"))) && dbl(order, "amount") >= dbl(l, "min_amount")) won = l;
        o.addProperty("hasLottery", won == null ? 0 : 1);
        if (won == null) return;
        o.addProperty("goodsType", num(won, "goodsType"));
        o.addProperty("goodsValue", dbl(won, "goodsValue"));
    }

    static List<JsonObject> dpComments(String city, String sid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : store().where("ent_dp_comments", "sid", sid)) if (str(c, "city").equals(city)) out.add(c);
        return out;
    }

    /** 1 good, 3 middling, 2 bad */
    static int dpType(JsonObject c) {
        long star = num(c, "star");
        return star >= 40 ? 1 : star >= 30 ? 3 : 2;
    }

    static long zsb(String username) {
        JsonObject acct = store().find("ent_zsb", "username", username);
        return acct == null ? 0 : num(acct, "num");
    }

    static JsonElement jsonList(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonArray() ? e : new JsonArray();
        } catch (Exception e) {
            return new JsonArray();
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.toRadians(1);
        double a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    static Answer html(String text) {
        Answer a = Answer.bytes("text/html; charset=utf-8",
                ("<html><body>" + text.replace("<", "&lt;") + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return a;
    }
}
