// Server stand-in: the core part's routes, computed from the store.
// Collections: users {id,name (the account),nick,password,token,userType "1" member|"0" guest,mobile,
// level,levelTitle,coins (the "me" page's figures, answered by TradeRoutes' integral)};
// menu {id,title,category,url,keyword,srpId,image} (the left menu, in order);
// interests {id,name,srpId,url,image,members:[userId..],recommended} (circles);
// subscriptions {id,userId,keyword,srpId,url,category "srp"|"rss"} (userId 0 = what guests get);
// appVersions {appkey,version_code,version,update_log,path} (the Umeng update stand-in's releases).
package com.veldania.stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.stubserver.Answer;
import com.veldania.stubserver.Req;
import com.veldania.stubserver.Route;
import com.veldania.stubserver.Store;
import com.veldania.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

public final class CoreRoutes {
    /** UrlConfig.HOST: where the addresses the answers hand out point. */
    static final String API = "http://api.portal.example/d3api2/";

    private CoreRoutes() {
    }

    public static void register() {
        accountRoutes();
        // the left menu; a token of no stored user makes a guest (head guestToken/guestId), a member gets rssSubCount
        StubServer.groovy("slidingmenu", r -> {
            JsonObject user = r.user();
            Answer a = Answer.ok(Store.array(store().all("menu")));
            if (user == null) {
                JsonObject guest = new JsonObject();
                guest.addProperty("name", "guest");
                guest.addProperty("userType", "0");
                store().add("users", guest);
                guest.addProperty("token", "guest" + guest.get("id").getAsString());
                return a.head("guestToken", Store.str(guest, "token")).head("guestId", guest.get("id").getAsLong());
            }
            return a.head("rssSubCount", subscriptions(user, true).size());
        });
        // the user's circles (home tabs after the first); guests get the recommended ones
        StubServer.groovy("interestGroup", r -> {
            JsonObject user = r.user();
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : store().all("interests")) {
                if (isMember(user) ? has(c.get("members"), Store.str(user, "id")) : c.has("recommended") && c.get("recommended").getAsBoolean())
                    out.add(c);
            }
            return Answer.ok(Store.array(out));
        });
        // the user's keyword subscriptions (home tabs after the circles)
        StubServer.groovy("subscibe", r -> Answer.ok(Store.array(subscriptions(r.user(), false))));
        // the home's "my news sources" tab: the user's news source subscriptions, each a row opening its own list
        StubServer.groovy("subrssList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : subscriptions(r.user(), true)) {
                JsonObject row = new JsonObject();
                row.addProperty("title", Store.str(s, "keyword"));
                for (String f : new String[] {"keyword", "srpId", "url"}) row.addProperty(f, Store.str(s, f));
                out.add(row);
            }
            return Answer.ok(out);
        });
        // Umeng update (com.umeng.update stand-in): the newest release of the appkey above version_code
        StubServer.on("update.portal.example", "/update", r -> {
            String appkey = r.p("appkey");
            if (appkey == null) return Answer.status(400);
            int have = r.i("version_code", 0);
            JsonObject best = null;
            for (JsonObject v : store().where("appVersions", "appkey", appkey)) {
                int code = v.get("version_code").getAsInt();
                if (code > have && (best == null || code > best.get("version_code").getAsInt())) best = v;
            }
            JsonObject out = best == null ? new JsonObject() : best.deepCopy();
            out.remove("appkey");
            out.addProperty("update", best == null ? "No" : "Yes");
            return Answer.json(out);
        });
        // ---- account: settings, subscriptions management, square, sign-up ----
        subscriptionSettingsRoutes();
        firstRunRoutes();
        squareRoutes();
        signUpRoutes();
        bindPhoneRoutes();
        // ---- core screens: search, reading, SRP channels ----
        searchAndReadingRoutes();
        // ---- the old home, HomeActivity ----
        homeRoutes();
    }

    /**
     * The old home's routes. Collection sysRecommends {id,column (menu id),title,keyword,srpId,url}:
     * the keywords a system column shows (its menu url names it: sysRecomentsOfMy.groovy?column=id).
     */
    static void homeRoutes() {
        // the left menu's columns
        StubServer.groovy("homepage30", r -> Answer.ok(Store.array(store().all("menu"))));
        // the user's subscription groups (rows whose url lists the group's keywords), then the subscriptions in no group,
        // as menu rows (guests: those of userId 0, and a guest account in the head)
        StubServer.groovy("homepage30My", r -> {
            JsonObject user = r.user();
            JsonArray out = new JsonArray();
            for (JsonObject g : store().where("subscribeGroups", "userId", owner(user))) {
                JsonObject row = group(g);
                row.addProperty("category", "group");
                row.addProperty("url", API + "groupKeywords.groovy?groupId=" + Store.str(g, "id"));
                out.add(row);
            }
            for (JsonObject s : subscriptions(user, false)) {
                if (s.has("groupId")) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", Store.str(s, "id"));
                row.addProperty("title", Store.str(s, "keyword"));
                row.addProperty("keyword", Store.str(s, "keyword"));
                row.addProperty("srpId", Store.str(s, "srpId"));
                row.addProperty("category", "srp");
                out.add(row);
            }
            Answer a = Answer.ok(out);
            if (user != null) return a;
            JsonObject guest = new JsonObject();
            guest.addProperty("name", "guest");
            guest.addProperty("userType", "0");
            store().add("users", guest);
            guest.addProperty("token", "guest" + guest.get("id").getAsString());
            return a.head("guestToken", Store.str(guest, "token")).head("guestId", guest.get("id").getAsLong());
        });
        // a system column's keywords
        StubServer.groovy("sysRecomentsOfMy", r -> {
            if (r.p("column") == null) return Answer.status(400);
            return Answer.ok(Store.array(store().where("sysRecommends", "column", r.p("column"))));
        });
        // a subscription group's keywords: the subscriptions with that groupId (the app sends the group's url alone)
        StubServer.groovy("groupKeywords", r -> Answer.ok(Store.array(store().where("subscriptions", "groupId", r.p("groupId", "")))));
    }

    /**
     * The subscription settings' routes. Collections: subscribeGroups {id,userId,title,category}
     * (a subscription's groupId names its group).
     */
    static void subscriptionSettingsRoutes() {
        // the user's subscription groups, in order
        StubServer.groovy("subscribeGroupHomepage", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : store().where("subscribeGroups", "userId", owner(r.user()))) out.add(group(g));
            return Answer.ok(out);
        });
        // a group's keywords (id) or the user's subscriptions of a category
        StubServer.groovy("subscribeGroupList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : groupSubs(r)) {
                JsonObject o = new JsonObject();
                o.add("id", s.get("id"));
                o.addProperty("title", Store.str(s, "keyword"));
                o.addProperty("category", Store.str(s, "category"));
                out.add(o);
            }
            return Answer.ok(out);
        });
        // saving a group's keyword list: what is left out is unsubscribed, the rest takes the order given
        StubServer.groovy("subscribeModify", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            List<String> ids = ids(r.p("id", ""));
            long groupId = r.l("groupId", 0);
            List<JsonObject> subs = new ArrayList<JsonObject>();
            for (JsonObject s : store().where("subscriptions", "userId", owner(user)))
                if (groupId > 0 ? String.valueOf(groupId).equals(Store.str(s, "groupId")) : r.p("type", "").equals(Store.str(s, "category")))
                    subs.add(s);
            for (JsonObject s : subs) if (!ids.contains(Store.str(s, "id"))) store().remove("subscriptions", "id", Store.str(s, "id"));
            reorder("subscriptions", ids);
            return Answer.ok(true);
        });
        // moving keywords to another group of the user
        StubServer.groovy("subscribeMove", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            String groupId = r.p("groupId", "");
            if (store().find("subscribeGroups", "id", groupId) == null) return Answer.error(600, "分组不存在");
            for (String id : ids(r.p("id", ""))) {
                JsonObject s = store().find("subscriptions", "id", id);
                if (s != null && owner(user).equals(Store.str(s, "userId"))) s.addProperty("groupId", Long.parseLong(groupId));
            }
            return Answer.ok(true);
        });
        // push settings: the user's groups with isPushMsg ("1" unless turned off)
        StubServer.groovy("groupList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : store().where("subscribeGroups", "userId", owner(r.user()))) {
                JsonObject o = new JsonObject();
                o.add("id", g.get("id"));
                o.addProperty("name", Store.str(g, "title"));
                o.addProperty("isPushMsg", g.has("isPushMsg") ? Store.str(g, "isPushMsg") : "1");
                out.add(o);
            }
            return Answer.ok(out);
        });
        StubServer.groovy("groupSettingModify", r -> {
            JsonObject user = r.user();
            if (!isMember(user)) return Answer.error(601, "token已过期");
            JsonObject g = store().find("subscribeGroups", "id", r.p("groupId", ""));
            if (g == null || !Store.str(user, "id").equals(Store.str(g, "userId"))) return Answer.error(600, "分组不存在");
            g.addProperty("isPushMsg", "1".equals(r.p("isPushMsg")) ? "1" : "0");
            return Answer.ok(true);
        });
        // the promotions of a keyword page (collection ads {srpId,keyword,title,description,image,url,category 1 picture|2 text}), 10 a page
        StubServer.groovy("adList", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject a : store().all("ads"))
                if (r.p("kid", "").equals(Store.str(a, "srpId")) || r.p("kw", "").equals(Store.str(a, "keyword"))) out.add(a);
            int page = Math.max(0, r.i("page", 0));
            return Answer.ok(Store.page(out, page * 10, 10), out.size() > (page + 1) * 10);
        });
        // sharing a news to the users' digest ("网友推荐区"): a member's share is kept in digests {userId,newsId|url,title,...}
        StubServer.groovy("share", r -> {
            JsonObject user = r.user();
            if (!isMember(user)) return Answer.error(601, "token已过期");
            JsonObject d = new JsonObject();
            d.addProperty("userId", user.get("id").getAsLong());
            for (String k : new String[]{"newsId", "url", "title", "image", "description", "date", "source", "keyword", "srpId"})
                if (r.p(k) != null) d.addProperty(k, r.p(k));
            store().add("digests", d);
            // the shared article's id (by newsId, else its link), 0 when not stored
            JsonObject n = r.p("newsId") != null ? store().find("news", "id", r.p("newsId")) : store().find("news", "url", r.p("url", "")), o = new JsonObject();
            o.addProperty("newsId", n == null ? 0 : n.get("id").getAsLong());
            return Answer.ok(o);
        });
        // the order of the user's groups (groupModifyNew) or of a group's keywords (groupModify)
        StubServer.groovy("groupModifyNew", r -> {
            if (!isMember(r.user())) return Answer.error(601, "token已过期");
            reorder("subscribeGroups", ids(r.p("id", "")));
            return Answer.ok(true);
        });
        StubServer.groovy("groupModify", r -> {
            if (!isMember(r.user())) return Answer.error(601, "token已过期");
            reorder("theme".equals(r.p("type")) ? "subscribeGroups" : "subscriptions", ids(r.p("id", "")));
            return Answer.ok(true);
        });
    }

    /**
     * First run (RecSubActivity). Collections: recommendPages {title,category "srp"|"ent",url,nav:[{title,url}]}
     * (a nav's url is recommendSrp.groovy?nav=..); recommendSrps {nav,keyword,srpId,image}.
     */
    static void firstRunRoutes() {
        // a device's guest account
        StubServer.groovy("token", r -> {
            JsonObject guest = new JsonObject();
            guest.addProperty("name", "guest");
            guest.addProperty("userType", "0");
            store().add("users", guest);
            guest.addProperty("token", "guest" + guest.get("id").getAsString());
            JsonObject out = new JsonObject();
            out.addProperty("userId", guest.get("id").getAsLong());
            out.addProperty("token", Store.str(guest, "token"));
            out.addProperty("name", "guest");
            return Answer.ok(out);
        });
        StubServer.groovy("RecommentGroup", r -> Answer.ok(Store.array(store().all("recommendPages"))));
        // one page of 9 of a nav's keyword pages; pages go round
        StubServer.groovy("recommendSrp", r -> {
            List<JsonObject> all = store().where("recommendSrps", "nav", r.p("nav", ""));
            int pages = Math.max(1, (all.size() + 8) / 9);
            int page = Math.max(0, r.i("page", 0)) % pages;
            return Answer.ok(Store.page(all, page * 9, 9), page + 1 < pages);
        });
        // subscribing groups of keyword pages: each group becomes a subscription group of the user (guests: of userId 0)
        StubServer.groovy("srpSubscribe30", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonArray back = new JsonArray();
            String add = r.p("add", "");
            if (add.isEmpty()) return Answer.ok(back);
            for (JsonElement e : com.google.gson.JsonParser.parseString(add).getAsJsonArray()) {
                JsonObject param = e.getAsJsonObject();
                JsonObject g = new JsonObject();
                g.addProperty("userId", Long.parseLong(owner(user)));
                g.addProperty("title", Store.str(param, "title"));
                g.addProperty("category", "");
                store().add("subscribeGroups", g);
                for (JsonElement se : param.getAsJsonArray("srps")) {
                    JsonObject srp = se.getAsJsonObject();
                    JsonObject sub = new JsonObject();
                    sub.addProperty("userId", Long.parseLong(owner(user)));
                    sub.add("groupId", g.get("id"));
                    sub.addProperty("keyword", Store.str(srp, "keyword"));
                    sub.addProperty("srpId", Store.str(srp, "srpId"));
                    sub.addProperty("url", srpUrl(Store.str(srp, "keyword"), Store.str(srp, "srpId")));
                    sub.addProperty("category", "srp");
                    store().add("subscriptions", sub);
                    JsonObject b = new JsonObject();
                    b.add("id", sub.get("id"));
                    b.addProperty("srpId", Store.str(sub, "srpId"));
                    b.addProperty("keyword", Store.str(sub, "keyword"));
                    back.add(b);
                }
            }
            return Answer.ok(back);
        });
    }

    /**
     * The square (Plaza*). Collections: plazaHome {score:{title,url},adList:[{category,title,image,url}]} (one record);
     * plazaCates {category subscribe|ugc|up|comment|share|srp,title,image:[..]} (the home's sections, in order);
     * plazaItems {type 1 self-created|2 praised|3 comments|5 shared, title,url,keyword,srpId,isTop,...} (ranked lists, in order).
     */
    static void squareRoutes() {
        StubServer.groovy("getPlazaHome", r -> {
            List<JsonObject> home = store().all("plazaHome");
            Answer a = Answer.ok(Store.array(store().all("plazaCates")));
            if (!home.isEmpty()) a.head("score", home.get(0).get("score")).head("adList", home.get(0).get("adList"));
            return a;
        });
        // a ranked list of the square: the items of that type from `start`, 10 at a time
        Route ranked = r -> {
            List<JsonObject> items = store().where("plazaItems", "type", r.p("type", ""));
            int start = Math.max(0, r.i("start", 0));
            return Answer.ok(Store.page(items, start, 10), items.size() > start + 10);
        };
        StubServer.groovy("getPlaza_self_create", ranked);
        StubServer.groovy("getPlaza_praise_list", ranked);
        StubServer.groovy("getPlaza_share_list", ranked);
        // a hot event (an SRP's articles, the collection's articles {srpId,title,url,ding,...}): list 1 pages the pinned
        // (ding) articles then the others from start; list 2 pages the others alone; 10 at a time
        StubServer.groovy("getPlaza_hotevents_news", r -> {
            List<JsonObject> pinned = new ArrayList<JsonObject>(), others = new ArrayList<JsonObject>();
            for (JsonObject a : store().where("articles", "srpId", r.p("srpId", "")))
                (a.has("ding") && a.get("ding").getAsBoolean() ? pinned : others).add(a);
            List<JsonObject> all = new ArrayList<JsonObject>(pinned);
            all.addAll(others);
            List<JsonObject> from = "2".equals(r.p("list")) ? others : all;
            int start = Math.max(0, r.i("start", 0));
            JsonObject body = new JsonObject();
            body.addProperty("keyword", r.p("keyword", ""));
            body.addProperty("srpId", r.p("srpId", ""));
            body.add("items", Store.page(from, start, 10));
            return Answer.ok(body, from.size() > start + 10);
        });
    }

    /**
     * Creating an account. users get {name (the account: e-mail, phone or user name), nick, password, token,
     * userType "1", email|mobile}; smsCodes {phone, code, purpose} are the codes "sent" by SMS.
     */
    static void signUpRoutes() {
        // is the nick, e-mail or user name still free
        StubServer.groovy("registerValidate", r -> {
            if (r.p("nick") != null && store().find("users", "nick", r.p("nick")) != null) return Answer.error(600, "昵称已被使用");
            if (r.p("email") != null && store().find("users", "email", r.p("email")) != null) return Answer.error(600, "邮箱已被注册");
            if (r.p("name") != null && store().find("users", "name", r.p("name")) != null) return Answer.error(600, "用户名已被注册");
            return Answer.ok(true);
        });
        // an SMS code for a phone (registering: refused when the phone has an account)
        StubServer.groovy("code_regist", r -> {
            String phone = r.p("phone", "");
            if (!phone.matches("1[3-9]\\d{9}")) return Answer.error(600, "手机号码格式不正确");
            if (r.p("eventType") == null && store().find("users", "mobile", phone) != null) return Answer.error(600, "该手机号已注册");
            smsCode(phone, r.p("eventType", "regist"));
            return Answer.ok("验证码已发送");
        });
        // a new account (type mail|mobi|common); a phone's needs the code sent to it
        StubServer.groovy("register31", r -> {
            String type = r.p("type", ""), account = r.p("account", "").trim(), nick = r.p("nick", "").trim(), pwd = r.p("password", "");
            if (account.isEmpty() || nick.isEmpty() || pwd.length() < 6) return Answer.error(600, "注册信息不完整");
            if (store().find("users", "name", account) != null)
                return Answer.error(600, "mail".equals(type) ? "该邮箱已注册" : "mobi".equals(type) ? "该手机号已注册" : "用户名已被注册");
            if (store().find("users", "nick", nick) != null) return Answer.error(600, "昵称已被使用");
            if ("mobi".equals(type)) {
                JsonObject code = store().find("smsCodes", "phone", account);
                if (code == null || !Store.str(code, "code").equals(r.p("validate", ""))) return Answer.error(600, "验证码错误");
                store().remove("smsCodes", "phone", account);
            } else if ("mail".equals(type) && !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Answer.error(600, "邮箱格式不正确");
            }
            JsonObject u = new JsonObject();
            u.addProperty("name", account);
            u.addProperty("nick", nick);
            u.addProperty("password", pwd);
            u.addProperty("userType", "1");
            if ("mobi".equals(type)) u.addProperty("mobile", account);
            if ("mail".equals(type)) u.addProperty("email", account);
            store().add("users", u);
            u.addProperty("token", "tok" + u.get("id").getAsString());
            JsonObject out = new JsonObject();
            out.addProperty("userId", u.get("id").getAsLong());
            out.addProperty("userName", account);
            out.addProperty("name", nick);
            out.addProperty("token", Store.str(u, "token"));
            out.addProperty("userType", "1");
            if (u.has("email")) out.addProperty("email", account);
            return Answer.ok(out);
        });
    }

    /** Binding a phone to an account (AccountSecurity, BindPhone*): the code sent to the phone proves it. */
    static void bindPhoneRoutes() {
        StubServer.groovy("bind_mobile", r -> {
            JsonObject user = store().find("users", "id", r.p("userId", ""));
            if (user == null) return Answer.error(601, "token已过期");
            String phone = r.p("mobile", "");
            JsonObject code = store().find("smsCodes", "phone", phone);
            if (code == null || !Store.str(code, "code").equals(r.p("verifyNum", ""))) return Answer.error(600, "验证码错误");
            JsonObject other = store().find("users", "mobile", phone);
            if (other != null && other != user) return Answer.error(600, "该手机号已绑定其他账号");
            store().remove("smsCodes", "phone", phone);
            user.addProperty("mobile", phone);
            return Answer.ok(true);
        });
        // resetting the login password: an SMS code for a phone that has an account, then the new password with it
        StubServer.groovy("code_reset", r -> {
            String phone = r.p("phone", "");
            if (store().find("users", "mobile", phone) == null) return Answer.error(600, "该手机号未绑定账号");
            smsCode(phone, "reset");
            return Answer.ok("验证码已发送");
        });
        StubServer.groovy("update_pwd", r -> {
            String phone = r.p("mobile", ""), pwd = r.p("pwd", "");
            JsonObject user = store().find("users", "mobile", phone), code = store().find("smsCodes", "phone", phone);
            if (user == null) return Answer.error(600, "该手机号未绑定账号");
            if (code == null || !Store.str(code, "code").equals(r.p("verifyNum", ""))) return Answer.error(600, "验证码错误");
            if (pwd.length() < 6) return Answer.error(600, "密码长度为6-14位");
            store().remove("smsCodes", "phone", phone);
            user.addProperty("password", pwd);
            return Answer.ok(true);
        });
        // ent API, the pay password (ent_pay_passwords {user_id,password}): a code to the phone, then the password with
        // it; answers {state: 200} or {state: 600, msg}; the phone becomes the user's when none is bound
        StubServer.ent("user.sendMobileVerify", r -> {
            JsonObject p = r.json("p").getAsJsonObject();
            String phone = Store.str(p, "mobile");
            JsonObject user = store().find("users", "id", Store.str(p, "user_id")), other = store().find("users", "mobile", phone);
            if (user == null) return state(600, "请先登录");
            if (phone == null || !phone.matches("1[3-9]\\d{9}")) return state(600, "手机号码格式不正确");
            if (other != null && other != user) return state(600, "该手机号已绑定其他账号");
            smsCode(phone, "pay");
            return state(200, "验证码已发送");
        });
        StubServer.ent("user.savePayPassword", r -> {
            JsonObject p = r.json("p").getAsJsonObject();
            String phone = Store.str(p, "mobile"), pwd = Store.str(p, "password");
            JsonObject user = store().find("users", "id", Store.str(p, "id")), code = store().find("smsCodes", "phone", phone);
            if (user == null) return state(600, "请先登录");
            if (code == null || !Store.str(code, "code").equals(Store.str(p, "verifyNum"))) return state(600, "验证码错误");
            if (pwd == null || !pwd.matches("\\d{6}")) return state(600, "支付密码为6位数字");
            store().remove("smsCodes", "phone", phone);
            if (!user.has("mobile")) user.addProperty("mobile", phone);
            store().remove("ent_pay_passwords", "user_id", Store.str(user, "id"));
            JsonObject pw = new JsonObject();
            pw.add("user_id", user.get("id"));
            pw.addProperty("password", pwd);
            store().all("ent_pay_passwords").add(pw);
            return state(200, "支付密码已设置");
        });
        // ent API: the phone bound to a user ({} when none)
        StubServer.ent("user.getMobile", r -> {
            JsonElement p = r.json("p");
            String id = p != null && p.isJsonObject() && p.getAsJsonObject().has("id") ? p.getAsJsonObject().get("id").getAsString() : "";
            JsonObject user = store().find("users", "id", id);
            JsonObject out = new JsonObject();
            if (user != null && user.has("mobile")) out.addProperty("mobile", Store.str(user, "mobile"));
            return Answer.json(out);
        });
    }

    /** A new SMS code "sent" to the phone (replaces the one before). */
    static void smsCode(String phone, String purpose) {
        store().remove("smsCodes", "phone", phone);
        JsonObject c = new JsonObject();
        c.addProperty("phone", phone);
        c.addProperty("code", String.valueOf(100000 + new java.util.Random().nextInt(900000)));
        c.addProperty("purpose", purpose);
        store().add("smsCodes", c);
    }

    static Answer state(int state, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("msg", msg);
        return Answer.json(o);
    }

    /** A keyword page's address (its channels and lists), as a subscription's url and the keyword's home tab load it. */
    static String srpUrl(String keyword, String srpId) {
        return API + "searchResult.groovy?keyword=" + java.net.URLEncoder.encode(keyword == null ? "" : keyword, java.nio.charset.StandardCharsets.UTF_8)
                + "&srpId=" + srpId;
    }

    static String owner(JsonObject user) {
        return isMember(user) ? Store.str(user, "id") : "0";
    }

    static JsonObject group(JsonObject g) {
        JsonObject o = new JsonObject();
        o.add("id", g.get("id"));
        o.addProperty("title", Store.str(g, "title"));
        o.addProperty("category", Store.str(g, "category"));
        return o;
    }

    static List<JsonObject> groupSubs(Req r) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        String id = r.p("id");
        for (JsonObject s : store().where("subscriptions", "userId", owner(r.user()))) {
            if (id != null ? id.equals(Store.str(s, "groupId")) : r.p("category", "").equals(Store.str(s, "category"))) out.add(s);
        }
        return out;
    }

    static List<String> ids(String csv) {
        List<String> out = new ArrayList<String>();
        for (String s : csv.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    /** Puts the records of these ids, in this order, where the first of them stood. */
    static void reorder(String coll, List<String> ids) {
        List<JsonObject> all = store().all(coll);
        synchronized (store()) {
            List<JsonObject> picked = new ArrayList<JsonObject>();
            for (String id : ids) {
                JsonObject o = store().find(coll, "id", id);
                if (o != null && !picked.contains(o)) picked.add(o);
            }
            if (picked.isEmpty()) return;
            int at = all.size();
            for (JsonObject o : picked) at = Math.min(at, all.indexOf(o));
            all.removeAll(picked);
            all.addAll(Math.min(at, all.size()), picked);
        }
    }

    /** The account routes net's plumbing rests on: sign-in and profile changes. */
    static void accountRoutes() {
        // sign-in: the stored user of that name and password (600 otherwise); a member gets a token
        StubServer.groovy("login", r -> {
            JsonObject u = store().find("users", "name", r.p("name", ""));
            if (u == null || !r.p("password", "").equals(Store.str(u, "password"))) return Answer.error(600, "用户名或密码错误");
            return Answer.ok(signIn(u));
        });
        // profile change of the signed-in member (601 when the token names no member)
        StubServer.groovy("updateProfile", r -> {
            JsonObject u = r.user();
            if (!isMember(u)) return Answer.error(601, "token已过期");
            for (String f : new String[]{"nick", "image", "bgUrl", "signature", "sex"}) {
                String v = r.p(f);
                if (v != null) u.addProperty(f, v);
            }
            return Answer.ok(true);
        });
    }

    /** The stored user signed in (a token, a member), answered as register31 does: name the nickname, userName the account. */
    static JsonObject signIn(JsonObject u) {
        if (Store.str(u, "token") == null) u.addProperty("token", "tok" + u.get("id").getAsString());
        u.addProperty("userType", "1");
        JsonObject out = u.deepCopy();
        out.remove("password");
        out.remove("sns");
        out.addProperty("userId", u.get("id").getAsLong());
        out.addProperty("userName", Store.str(u, "name"));
        if (u.has("nick")) out.addProperty("name", Store.str(u, "nick"));
        return out;
    }

    /** Who acts: the token's user, else the device. */
    static String reader(Req r) {
        JsonObject u = r.user();
        return u != null ? "user" + Store.str(u, "id") : "device" + r.p("imei", "");
    }

    static Store store() {
        return StubServer.store();
    }

    static boolean isMember(JsonObject user) {
        return user != null && "1".equals(Store.str(user, "userType"));
    }

    /** A member's subscriptions (guests: those of userId 0), rss ones or the others. */
    static List<JsonObject> subscriptions(JsonObject user, boolean rss) {
        String owner = isMember(user) ? Store.str(user, "id") : "0";
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject s : store().where("subscriptions", "userId", owner))
            if (rss == "rss".equals(Store.str(s, "category"))) out.add(s);
        return out;
    }

    static boolean has(JsonElement array, String value) {
        if (array == null || !array.isJsonArray() || value == null) return false;
        for (JsonElement e : array.getAsJsonArray()) if (value.equals(e.getAsString())) return true;
        return false;
    }

    /**
     * The core screens' routes. Collections: keywords {keyword,srpId,url,version,
     * category,xiaoqi} (what search suggests and how a keyword opens).
     */
    static void searchAndReadingRoutes() {
        // search suggestions: the stored keywords containing the typed text
        StubServer.groovy("tooltip", r -> {
            String typed = r.p("keyword", "");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject k : store().all("keywords"))
                if (Store.str(k, "keyword") != null && Store.str(k, "keyword").contains(typed)) out.add(k);
            return Answer.ok(Store.array(out));
        });
        // how a keyword opens: its stored record, else the plain vertical search (version 2.5)
        StubServer.groovy("keywordVersion", r -> {
            JsonObject k = store().find("keywords", "keyword", r.p("keyword", ""));
            if (k != null) return Answer.ok(k);
            JsonObject plain = new JsonObject();
            plain.addProperty("keyword", r.p("keyword", ""));
            plain.addProperty("version", "2.5");
            return Answer.ok(plain);
        });
        // ---- reading an article: news {id,url,title,srpId,keyword,html,commentsCount}; ups {newsId,who} ----
        // the reader's page: the stored article's html (host m.portal.example, param url)
        StubServer.on("m.portal.example", "/content.groovy", r -> {
            JsonObject n = store().find("news", "url", r.p("url", ""));
            return n == null ? Answer.status(404) : Answer.text(Store.str(n, "html"));
        });
        StubServer.groovy("newsDetail", r -> {
            JsonObject n = store().find("news", "url", r.p("url", ""));
            if (n == null) return Answer.error(600, "文章不存在");
            JsonObject out = new JsonObject();
            out.addProperty("title", Store.str(n, "title"));
            out.addProperty("srpId", Store.str(n, "srpId"));
            out.addProperty("urlOrig", Store.str(n, "url"));
            // head.nav: the keyword's channels shown under the article
            return Answer.ok(out).head("nav", n.has("nav") ? n.get("nav") : new com.google.gson.JsonArray());
        });
        // the article's likes and comments, and whether this reader (token, else device) liked it
        StubServer.groovy("newsCount", r -> {
            JsonObject n = store().find("news", "url", TradeRoutes.link(r.p("url", "")));
            if (n == null) return Answer.error(600, "文章不存在");
            String id = Store.str(n, "id");
            JsonObject out = new JsonObject();
            out.addProperty("newsId", n.get("id").getAsLong());
            out.addProperty("upCount", store().where("ups", "newsId", id).size());
            out.addProperty("commentsCount", n.has("commentsCount") ? n.get("commentsCount").getAsInt() : 0);
            boolean up = false;
            for (JsonObject u : store().where("ups", "newsId", id)) up |= reader(r).equals(Store.str(u, "who"));
            out.addProperty("hasUp", up);
            out.addProperty("hasFavorited", r.user() != null && TradeRoutes.favorite(r.user(), Store.str(n, "url")) != null);
            return Answer.ok(out);
        });
        // an article's comments (comments {id,userId,url,title,keyword,srpId,content}), newest first; one added counts on the article
        StubServer.groovy("commentList", r -> Answer.ok(Store.array(lastAddedFirst(store().where("comments", "url", r.p("url", "")))), false));
        StubServer.groovy("commentAdd", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject c = new JsonObject();
            c.addProperty("userId", Store.str(user, "id"));
            for (String f : new String[] {"url", "title", "keyword", "srpId", "content"}) c.addProperty(f, r.p(f, ""));
            store().add("comments", c);
            JsonObject n = store().find("news", "url", r.p("url", ""));
            if (n != null) n.addProperty("commentsCount", (n.has("commentsCount") ? n.get("commentsCount").getAsInt() : 0) + 1);
            return Answer.ok(c);
        });
        // the signed-in user's own comments and favourites (favorites {userId,url,title}), newest first
        StubServer.groovy("commentListMy", r -> r.user() == null ? Answer.error(601, "token已过期")
                : Answer.ok(Store.array(lastAddedFirst(store().where("comments", "userId", Store.str(r.user(), "id")))), false));
        StubServer.groovy("favoriteList", r -> r.user() == null ? Answer.error(601, "token已过期")
                : Answer.ok(Store.array(lastAddedFirst(store().where("favorites", "userId", Store.str(r.user(), "id")))), false));
        // a like (once per reader) of the article named by newsId or url
        StubServer.groovy("up", r -> {
            JsonObject n = r.p("newsId") != null && !"0".equals(r.p("newsId")) ? store().find("news", "id", r.p("newsId"))
                    : store().find("news", "url", r.p("url", ""));
            if (n == null) return Answer.error(600, "文章不存在");
            String id = Store.str(n, "id");
            boolean again = false;
            for (JsonObject u : store().where("ups", "newsId", id)) again |= reader(r).equals(Store.str(u, "who"));
            if (again) return Answer.error(600, "已经赞过了");
            JsonObject up = new JsonObject();
            up.addProperty("newsId", id);
            up.addProperty("who", reader(r));
            store().add("ups", up);
            JsonObject out = new JsonObject();
            out.addProperty("newsId", n.get("id").getAsLong());
            return Answer.ok(out);
        });
        // whether the reader subscribed the keyword: the subscription's id, 0 when not
        StubServer.groovy("subscribeCheck30", r -> {
            for (JsonObject s : subscriptions(r.user(), false))
                if (r.p("keyword", "").equals(Store.str(s, "keyword"))) return Answer.ok(s.get("id").getAsLong());
            return Answer.ok(0);
        });
        // short links: the link itself
        StubServer.groovy("shortURL", r -> Answer.ok(r.p("url", "")));
        // subscribe a keyword (type srp) or a news source (rss): a member's new subscription
        StubServer.groovy("subscribeAdd", r -> {
            JsonObject u = r.user();
            if (!isMember(u)) return Answer.error(601, "token已过期");
            if ("rss".equals(r.p("type"))) {
                // news sources by id (a stored rss subscription's srpId, as the ranking gives it); delete: the member's subscription ids
                JsonObject last = new JsonObject();
                for (String id : r.p("delete", "").split(",")) {
                    JsonObject s = store().find("subscriptions", "id", id.trim());
                    if (s != null && Store.str(u, "id").equals(Store.str(s, "userId"))) {
                        store().remove("subscriptions", "id", id.trim());
                        last = s;
                    }
                }
                for (String id : r.p("id", "").split(",")) {
                    JsonObject source = null, mine = null;
                    for (JsonObject s : store().where("subscriptions", "srpId", id.trim()))
                        if ("rss".equals(Store.str(s, "category"))) {
                            source = s;
                            if (Store.str(u, "id").equals(Store.str(s, "userId"))) mine = s;
                        }
                    if (source == null || mine != null) continue;
                    JsonObject sub = source.deepCopy();
                    sub.remove("id");
                    sub.addProperty("userId", u.get("id").getAsLong());
                    last = store().add("subscriptions", sub);
                }
                return Answer.ok(last);
            }
            String keyword = r.p("keyword", "");
            for (JsonObject s : store().where("subscriptions", "userId", Store.str(u, "id")))
                if (keyword.equals(Store.str(s, "keyword"))) return Answer.ok(s);
            JsonObject sub = new JsonObject();
            sub.addProperty("userId", u.get("id").getAsLong());
            sub.addProperty("keyword", keyword);
            sub.addProperty("srpId", r.p("srpId", ""));
            sub.addProperty("url", srpUrl(keyword, r.p("srpId", "")));
            sub.addProperty("category", r.p("type", "srp"));
            return Answer.ok(store().add("subscriptions", sub));
        });
        // ---- a keyword's page: channels {srpId,title,category} (its tabs, in order),
        // articles {srpId,channel,title,url,description,source,date,image[]} (newest first) ----
        // first call (keyword, srpId): the tabs and the first tab's first page; a tab's url adds channel=<title>; 10 a page
        StubServer.groovy("searchResult", r -> {
            String srpId = r.p("srpId", "");
            List<JsonObject> channels = store().where("channels", "srpId", srpId);
            String keyword = r.p("keyword", "");
            // a tab's url (it has a channel) comes back %-encoded, its keyword as its channel
            if (r.p("channel") != null) keyword = java.net.URLDecoder.decode(keyword, java.nio.charset.StandardCharsets.UTF_8);
            JsonObject channel = channels.isEmpty() ? null : channels.get(0);
            // a tab's url comes back with its query as the app read it (still %-encoded)
            String wanted = java.net.URLDecoder.decode(r.p("channel", ""), java.nio.charset.StandardCharsets.UTF_8);
            for (JsonObject c : channels) if (Store.str(c, "title").equals(wanted)) channel = c;
            com.google.gson.JsonArray nav = new com.google.gson.JsonArray();
            for (JsonObject c : channels) {
                JsonObject n = new JsonObject();
                n.addProperty("title", Store.str(c, "title"));
                n.addProperty("category", Store.str(c, "category"));
                n.addProperty("url", srpUrl(keyword, srpId)
                        + "&channel=" + java.net.URLEncoder.encode(Store.str(c, "title"), java.nio.charset.StandardCharsets.UTF_8));
                nav.add(n);
            }
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonObject a : store().where("articles", "srpId", srpId))
                if (channel != null && Store.str(channel, "title").equals(Store.str(a, "channel"))) items.add(a);
            int start = Math.max(0, r.i("start", 0));
            JsonObject body = new JsonObject();
            body.addProperty("keyword", keyword);
            body.addProperty("srpId", srpId);
            body.addProperty("version", 3);
            body.addProperty("title", channel == null ? keyword : Store.str(channel, "title"));
            body.addProperty("category", channel == null ? "" : Store.str(channel, "category"));
            body.add("nav", nav);
            body.add("items", Store.page(items, start, 10));
            return Answer.ok(body, items.size() > start + 10);
        });
        // ---- the square (its home and ranked lists: account's squareRoutes) ----
        // the subscription ranking (dataType srp: keywords, rss: news sources): most subscribed first,
        // with the asking member's own subscription id (subscribeId) of each
        StubServer.groovy("loveSubscribe", r -> {
            boolean rss = "rss".equals(r.p("dataType"));
            java.util.Map<String, JsonObject> byWord = new java.util.LinkedHashMap<String, JsonObject>();
            JsonObject me = r.user();
            for (JsonObject s : store().all("subscriptions")) {
                if (rss != "rss".equals(Store.str(s, "category")) || Store.str(s, "keyword") == null) continue;
                JsonObject row = byWord.get(Store.str(s, "keyword"));
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("title", Store.str(s, "keyword"));
                    row.addProperty("id", Store.str(s, "srpId"));
                    row.addProperty("srpid", Store.str(s, "srpId"));
                    row.addProperty("count", 0);
                    byWord.put(Store.str(s, "keyword"), row);
                }
                row.addProperty("count", row.get("count").getAsInt() + 1);
                if (me != null && Store.str(me, "id").equals(Store.str(s, "userId"))) row.addProperty("subscribeId", Store.str(s, "id"));
            }
            List<JsonObject> out = new ArrayList<JsonObject>(byWord.values());
            out.sort((x, y) -> y.get("count").getAsInt() - x.get("count").getAsInt());
            return Answer.ok(Store.array(out));
        });
        // unsubscribe: the user's subscriptions (guests: those of userId 0) of the ids given (comma separated)
        StubServer.groovy("subscribeDelete", r -> {
            JsonObject u = r.user();
            if (u == null) return Answer.error(601, "token已过期");
            long last = 0;
            for (String id : r.p("id", "").split(",")) {
                JsonObject s = store().find("subscriptions", "id", id.trim());
                if (s != null && owner(u).equals(Store.str(s, "userId"))) {
                    store().remove("subscriptions", "id", id.trim());
                    last = s.get("id").getAsLong();
                }
            }
            return Answer.ok(last);
        });
    }

    private static List<JsonObject> lastAddedFirst(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<JsonObject>(list);
        java.util.Collections.reverse(out);
        return out;
    }
}
