// Server stand-in: the trade part's routes (TradeUrlConfig addresses), computed from the store.
package com.veldania.stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.stubserver.Answer;
import com.veldania.stubserver.Req;
import com.veldania.stubserver.Store;
import com.veldania.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Collections: trade_start (one per kw: startpage, carousel, guideimgisshow, subscribeSrp, shopstate, *isshow flags),
 * trade_guide (kw, pos, url, ver); adverts trade_ads (id, title, content, img);
 * app packages trade_versions (appName, versionCode, url, IsForcedUpdate); home tiles trade_tiles (kw, place grid|bottom|top, pos,
 * type, title, ...); banners trade_carousel; bottom adverts trade_bottom_ads (image, url, event); news trade_news (id, src, tit,
 * desc, iurl, ctime, text) in trade_news_cates (src, name, parent); products (id, igid, cid, title, imageurl, intro, desc, imgs,
 * attrs) in trade_prod_cates (id, name); companies trade_companies (igid, classid, ContactUs fields) in trade_company_classes;
 * points trade_points (username, points), activations trade_activations (username, package_name), wall adverts trade_wall_ads. trade members trade_members (syuid, vsuid, igid, nick, photo, companyname);
 * trade_products (id, igid, title, ...); the car home's trade_listmodel (kw, listtype, srp, srpid, md5, category, widgettype, count);
 * the tabbed home's tabs trade_navs (kw, title, category, url); inquiries trade_inquiries (id, mid, sender, receiver, content, time, companyName, logoPath).
 * A trade member with an account and password signs in on the 行业 login page; users (Souyue) keep the other account
 * they signed in with as sns ("type:uid").
 */
public final class TradeRoutes {
    private static final String API = "api.trade.example";
    private static final String INQ = "inquiry.trade.example";
    private static final int PAGE = 10;

    private TradeRoutes() {
    }

    private static Store store() {
        return StubServer.store();
    }

    public static void register() {
        // start images and switches: the stored start record of the kw with its guide images
        StubServer.on(API, "/trade/startinfo", (Req r) -> {
            JsonObject start = store().find("trade_start", "kw", r.p("kw"));
            if (start == null) return Answer.status(404);
            JsonObject out = start.deepCopy();
            out.remove("kw");
            JsonArray imgs = new JsonArray();
            for (JsonObject g : store().where("trade_guide", "kw", r.p("kw"))) {
                JsonObject i = new JsonObject();
                i.add("pos", g.get("pos"));
                i.add("url", g.get("url"));
                i.add("ver", g.get("ver"));
                imgs.add(i);
            }
            JsonObject img = new JsonObject();
            img.add("img", imgs);
            out.add("img", img);
            return Answer.json(out);
        });

        // an advert's detail: [ad] as ADDetailActivity reads it
        StubServer.on(API, "/trade/adinfo", (Req r) -> {
            JsonObject ad = store().find("trade_ads", "id", r.p("id", ""));
            if (ad == null) return Answer.status(404);
            JsonArray a = new JsonArray();
            a.add(ad);
            return Answer.json(a);
        });
        // the newest package of an app: offered when newer than the caller's versionCode
        for (String flavour : new String[]{"supera", "baiqiang"}) {
            StubServer.on(API, "/trade/checkversion/" + flavour, (Req r) -> {
                JsonObject v = store().find("trade_versions", "appName", r.p("appName", ""));
                JsonObject o = new JsonObject();
                if (v == null || v.get("versionCode").getAsInt() <= r.i("versionCode", 0)) {
                    o.addProperty("code", 404);
                    return Answer.json(o);
                }
                o.addProperty("code", 200);
                o.add("url", v.get("url"));
                o.add("IsForcedUpdate", v.get("IsForcedUpdate"));
                return Answer.json(o);
            });
        }
        // home tiles of a kw: the grid (and with dt=bottom the bottom bar), the top bar
        StubServer.on(API, "/trade/sudoku", (Req r) -> {
            JsonObject o = new JsonObject();
            o.add("list", tiles(r.p("kw", ""), "grid"));
            if ("bottom".equals(r.p("dt", ""))) o.add("bottom", tiles(r.p("kw", ""), "bottom"));
            return Answer.json(o);
        });
        StubServer.on(API, "/trade/topnav", (Req r) -> {
            JsonObject o = new JsonObject();
            o.add("list", tiles(r.p("kw", ""), "top"));
            return Answer.json(o);
        });
        // the car home's list model of a kw (which srp or channel its news list shows)
        StubServer.on(API, "/trade/listmodel", (Req r) -> {
            JsonObject m = store().find("trade_listmodel", "kw", r.p("kw", ""));
            if (m == null) return Answer.status(404);
            JsonObject o = m.deepCopy();
            o.remove("kw");
            return Answer.json(o);
        });
        // the tabbed home's tabs of a kw (Souyue envelope): the portal's srp with its stored tabs
        StubServer.on(API, "/trade/warmnav.groovy", (Req r) -> {
            // the kw comes as the URL had it, %-encoded, encoded once more by the Souyue client
            String kw = java.net.URLDecoder.decode(r.p("kw", ""), java.nio.charset.StandardCharsets.UTF_8);
            JsonObject start = store().find("trade_start", "kw", kw);
            if (start == null) return Answer.error(600, "没有首页");
            JsonObject srp = start.getAsJsonObject("carousel"), o = new JsonObject();
            o.add("keyword", srp.get("srp"));
            o.add("srpId", srp.get("srpid"));
            JsonArray nav = new JsonArray();
            for (JsonObject t : store().where("trade_navs", "kw", kw)) {
                JsonObject n = t.deepCopy();
                n.remove("kw");
                nav.add(n);
            }
            o.add("nav", nav);
            return Answer.ok(o);
        });
        // home banners: at most 8
        StubServer.on(API, "/trade/carousel", (Req r) -> {
            JsonObject o = new JsonObject();
            o.addProperty("code", 200);
            o.add("list", Store.page(store().all("trade_carousel"), 0, 8));
            return Answer.json(o);
        });
        // the web home (superA): the stored adverts, products and news, each opening its screen through the app's syh bridge
        StubServer.on(API, "/trade/home.html", (Req r) -> {
            String img = "<img width=\"" + r.i("width", 640) + "\" src=\"";
            StringBuilder h = new StringBuilder("<html><body>");
            for (JsonObject a : store().all("trade_ads"))
                h.append(call("redirectAd", "", Store.str(a, "id"), img + Store.str(a, "img") + "\"/>" + Store.str(a, "title")));
            for (JsonObject p : store().all("trade_products"))
                h.append(call("redirectProduct", Store.str(p, "igid"), Store.str(p, "id"), Store.str(p, "title")));
            for (JsonObject n : store().all("trade_news"))
                h.append(call("redirectNews", "", Store.str(n, "id"), Store.str(n, "tit")));
            return html(h.append("<script>syh.loadingFinished();</script></body></html>"));
        });
        // the home's bottom adverts (Souyue envelope)
        StubServer.on(API, "/trade/indexad", (Req r) -> Answer.ok(Store.array(store().all("trade_bottom_ads"))));

        // news categories: [{child:[{src,name}]}] under cid (the top of the tree, those whose parent is no stored
        // category, when cid is empty or absent: "null")
        StubServer.on(API, "/trade/category", (Req r) -> {
            String cid = r.p("cid", "");
            boolean root = cid.isEmpty() || "null".equals(cid);
            JsonArray child = new JsonArray();
            for (JsonObject c : store().all("trade_news_cates"))
                if (root ? store().find("trade_news_cates", "src", Store.str(c, "parent")) == null
                        : cid.equals(Store.str(c, "parent"))) child.add(c);
            JsonObject top = new JsonObject();
            top.add("child", child);
            JsonArray a = new JsonArray();
            a.add(top);
            return Answer.json(a);
        });
        // news list: by category src/sid (comma separated, "" or "all" for every one), page p
        StubServer.on(API, "/trade/infos", (Req r) -> {
            String src = r.p("sid", r.p("src", ""));
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject n : store().all("trade_news"))
                if (src.isEmpty() || "all".equals(src) || ("," + src + ",").contains("," + Store.str(n, "src") + ",")) hits.add(n);
            return newsPage(hits, r.i("p", 1));
        });
        StubServer.on(API, "/trade/searchinfo", (Req r) -> {
            String key = r.p("key", "");
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject n : store().all("trade_news"))
                if (!key.isEmpty() && String.valueOf(Store.str(n, "tit")).contains(key)) hits.add(n);
            return newsPage(hits, r.i("p", 1));
        });
        StubServer.on(API, "/trade/info", (Req r) -> {
            JsonObject n = store().find("trade_news", "id", r.p("id", ""));
            JsonObject o = n == null ? new JsonObject() : n.deepCopy();
            o.addProperty("status", n == null ? "404" : "200");
            return Answer.json(o);
        });

        // product categories and lists
        StubServer.on(API, "/trade/prodcategory", (Req r) -> {
            JsonObject o = new JsonObject();
            o.add("cates", Store.array(store().all("trade_prod_cates")));
            return Answer.json(o);
        });
        // products of the company ig (or of a member's company igid): by category cid/ptids, words qw, page pnum of psize
        StubServer.on(API, "/trade/products", (Req r) -> {
            String cid = r.p("cid", r.p("ptids", "")), qw = r.p("qw", "");
            String ig = r.p("ig", "");
            boolean memonly = !r.p("memonly", "").isEmpty();
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject p : store().all("trade_products")) {
                if (cid != null && !cid.isEmpty() && !"all".equals(cid) && !("," + cid + ",").contains("," + Store.str(p, "cid") + ",")) continue;
                if (!qw.isEmpty() && !String.valueOf(Store.str(p, "title")).contains(qw)) continue;
                if (memonly && !ig.equals(Store.str(p, "igid"))) continue;
                hits.add(p);
            }
            return productPage(hits, r.i("pnum", 1), r.i("psize", PAGE));
        });
        StubServer.on(API, "/trade/searchproduct", (Req r) -> {
            String key = r.p("key", "");
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject p : store().all("trade_products"))
                if (!key.isEmpty() && String.valueOf(Store.str(p, "title")).contains(key)) hits.add(p);
            return productPage(hits, 1, PAGE);
        });
        StubServer.on(API, "/trade/product", (Req r) -> {
            JsonObject p = store().find("trade_products", "id", r.p("id", ""));
            JsonObject o = p == null ? new JsonObject() : p.deepCopy();
            o.addProperty("errorCode", p == null ? "0" : "1");
            if (p != null) {
                JsonObject c = store().find("trade_companies", "igid", Store.str(p, "igid"));
                o.addProperty("corpname", c == null ? "" : Store.str(c, "companyName"));
            }
            return Answer.json(o);
        });

        // companies: classes, members of a class (page pi), one company's card
        StubServer.on(API, "/trade/members", (Req r) -> {
            JsonObject o = new JsonObject();
            o.add("body", Store.array(store().all("trade_company_classes")));
            return Answer.json(o);
        });
        StubServer.on(API, "/trade/memberlist", (Req r) -> {
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject c : store().where("trade_companies", "classid", r.p("classid", ""))) {
                JsonObject row = new JsonObject();
                row.add("corpname", c.get("companyName"));
                row.add("corpsummary", c.get("companySynopsis"));
                row.add("logo", c.get("logo"));
                row.add("igid", c.get("igid"));
                hits.add(row);
            }
            int page = Math.max(1, r.i("pi", 1));
            JsonObject o = new JsonObject();
            o.addProperty("count", hits.size());
            o.add("body", Store.page(hits, (page - 1) * PAGE, PAGE));
            return Answer.json(o);
        });
        StubServer.on(API, "/trade/company", (Req r) -> {
            JsonObject c = store().find("trade_companies", "igid", r.p("igid", ""));
            return c == null ? Answer.status(404) : Answer.json(c);
        });
        // points: the user's points (Souyue envelope), the points switch, the wall pages, app activation
        StubServer.groovy("integral", (Req r) -> {
            JsonObject u = store().find("trade_points", "username", r.p("username", ""));
            JsonObject o = new JsonObject();
            JsonArray score = new JsonArray();
            JsonObject jf = new JsonObject();
            jf.addProperty("type", "jf");
            jf.addProperty("num", u == null ? "0" : Store.str(u, "points"));
            score.add(jf);
            // the level, its title and the coins (zsb) of the stored user of that name
            JsonObject user = store().find("users", "name", r.p("username", ""));
            JsonObject zsb = new JsonObject();
            zsb.addProperty("type", "zsb");
            zsb.addProperty("num", user == null || !user.has("coins") ? "0" : Store.str(user, "coins"));
            score.add(zsb);
            o.add("score", score);
            o.addProperty("userlevel", user == null || !user.has("level") ? 0 : user.get("level").getAsInt());
            o.addProperty("userleveltitle", user == null || !user.has("levelTitle") ? "" : Store.str(user, "levelTitle"));
            return Answer.ok(o);
        });
        StubServer.on(API, "/trade/jifen", (Req r) -> {
            JsonObject o = new JsonObject();
            o.add("lefttree", Store.array(store().all("trade_jifen_menu")));
            return Answer.json(o);
        });
        StubServer.on("jifen.trade.example", "/cmunionad/adlist", (Req r) -> {
            StringBuilder html = new StringBuilder("<html><body><ul>");
            for (JsonObject a : store().all("trade_wall_ads"))
                html.append("<li><a href=\"").append(Store.str(a, "url")).append("\">").append(Store.str(a, "name")).append("</a></li>");
            return Answer.bytes("text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        StubServer.on("jifen.trade.example", "/cmunionad/scorelist", (Req r) -> {
            StringBuilder html = new StringBuilder("<html><body><ul>");
            for (JsonObject a : store().where("trade_activations", "username", r.p("username", "")))
                html.append("<li>").append(Store.str(a, "package_name")).append("</li>");
            return Answer.bytes("text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        // an advertised app installed: "1" the first time (points given), "4" when that user had it already
        StubServer.on("activation.example", "/active/active", (Req r) -> {
            String user = r.p("username", ""), pkg = r.p("package_name", "");
            for (JsonObject a : store().where("trade_activations", "username", user))
                if (pkg.equals(Store.str(a, "package_name"))) return Answer.text("4");
            JsonObject a = new JsonObject();
            a.addProperty("username", user);
            a.addProperty("package_name", pkg);
            store().add("trade_activations", a);
            JsonObject u = store().find("trade_points", "username", user);
            if (u != null) u.addProperty("points", String.valueOf(Long.parseLong(Store.str(u, "points")) + 100));
            return Answer.text("1");
        });
        // Souyue API: a signed-in reader's favourites (favorites {userId, url, title}) of an article named by its link
        StubServer.groovy("favoriteAdd", (Req r) -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            String url = link(r.p("url", ""));
            JsonObject byId = url.isEmpty() ? store().find("news", "id", r.p("newsId", "")) : null;
            if (byId != null) url = Store.str(byId, "url"); // the reader's known article: by its newsId alone
            if (favorite(user, url) != null) return Answer.error(600, "已收藏");
            JsonObject f = new JsonObject();
            f.addProperty("userId", Store.str(user, "id"));
            f.addProperty("url", url);
            f.addProperty("title", r.p("title", byId == null ? "" : Store.str(byId, "title")));
            store().add("favorites", f);
            JsonObject n = store().find("news", "url", url), o = new JsonObject();
            o.addProperty("newsId", n == null ? 0 : n.get("id").getAsLong());
            return Answer.ok(o);
        });
        StubServer.groovy("favoriteDelete", (Req r) -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject f = favorite(user, link(r.p("url", "")));
            if (f == null) return Answer.error(600, "未收藏");
            store().all("favorites").remove(f);
            return Answer.ok(true);
        });
        // the 行业 login page: its form; the member of that account and password is handed to the app by the page's
        // syh.hyzglogin(uid, nick, logo, syuid, "4") (HangYeLoginActivity), a wrong one gets the form again
        StubServer.on("www.login-portal.example", "/space/indexn.php", (Req r) -> {
            boolean tried = "syh_login".equals(r.p("op"));
            JsonObject m = tried ? store().find("trade_members", "account", r.p("account", "")) : null;
            if (m != null && r.p("password", "").equals(Store.str(m, "password"))) {
                return html(new StringBuilder("<html><body><script>syh.hyzglogin('").append(Store.str(m, "vsuid")).append("','")
                        .append(Store.str(m, "nick")).append("','").append(Store.str(m, "photo")).append("','")
                        .append(Store.str(m, "syuid")).append("','4');</script></body></html>"));
            }
            return html(new StringBuilder("<html><body>").append(tried ? "<p>账号或密码错误</p>" : "")
                    .append("<form method=\"post\" action=\"indexn.php?op=syh_login\"><input name=\"account\"/>")
                    .append("<input name=\"password\" type=\"password\"/><input type=\"submit\" value=\"登录\"/></form></body></html>"));
        });
        // Souyue sign-in through another account (type 4: a 行业 member, syuid its Souyue account): the user who signed
        // in with it before, else the Souyue user syuid names, else a new user named nick (who becomes the member's
        // account); it stays linked to that user
        StubServer.groovy("loginSns", (Req r) -> {
            String uid = r.p("uid", ""), sns = r.p("type", "") + ":" + uid;
            if (uid.isEmpty()) return Answer.error(600, "登录失败");
            JsonObject u = store().find("users", "sns", sns);
            if (u == null) u = store().find("users", "id", r.p("syuid", "-"));
            if (u == null) {
                u = new JsonObject();
                u.addProperty("name", r.p("nick", uid));
                store().add("users", u);
                // a 行业 member without a Souyue account: its account is now this user
                JsonObject m = "4".equals(r.p("type")) ? store().find("trade_members", "vsuid", uid) : null;
                if (m != null) m.addProperty("syuid", Store.str(u, "id"));
            }
            u.addProperty("sns", sns);
            return Answer.ok(CoreRoutes.signIn(u));
        });
        // the trade member of a Souyue user: found, or made (no company yet)
        StubServer.on(INQ, "/hyzg/join", TradeRoutes::join);
        StubServer.on(INQ, "/hyzg/subjoin", TradeRoutes::join);

        // inquiries sent to the member uid: the newest message of each (product, asker), newest first
        StubServer.on(INQ, "/inquiry/list", (Req r) -> {
            String uid = r.p("uid", "");
            List<JsonObject> latest = new ArrayList<JsonObject>();
            List<String> seen = new ArrayList<String>();
            List<JsonObject> mine = newestFirst(store().where("trade_inquiries", "receiver", uid));
            for (JsonObject m : mine) {
                String key = Store.str(m, "mid") + "|" + Store.str(m, "sender");
                if (seen.contains(key)) continue;
                seen.add(key);
                latest.add(inquiryMsg(m));
            }
            int page = Math.max(1, r.i("page", 1));
            JsonObject out = code200();
            out.addProperty("lmsgtotal", latest.size());
            out.add("lmsglist", Store.page(latest, (page - 1) * PAGE, PAGE));
            return Answer.json(out);
        });
        // the people uid talks with about product mid, with their message counts
        StubServer.on(INQ, "/inquiry/contacts", (Req r) -> {
            String uid = r.p("uid", ""), mid = r.p("mid", "");
            JsonArray users = new JsonArray();
            List<String> seen = new ArrayList<String>();
            for (JsonObject m : newestFirst(store().where("trade_inquiries", "mid", mid))) {
                String other = uid.equals(Store.str(m, "sender")) ? Store.str(m, "receiver")
                        : uid.equals(Store.str(m, "receiver")) ? Store.str(m, "sender") : null;
                if (other == null || seen.contains(other)) continue;
                seen.add(other);
                JsonObject member = store().find("trade_members", "vsuid", other);
                JsonObject u = new JsonObject();
                u.addProperty("uid", other);
                u.addProperty("nick", member == null ? other : Store.str(member, "nick"));
                u.addProperty("photo", member == null ? "" : Store.str(member, "photo"));
                u.addProperty("companyname", member == null ? "" : Store.str(member, "companyname"));
                u.addProperty("count", conversation(mid, uid, other).size());
                users.add(u);
            }
            JsonObject out = code200();
            out.add("userlist", users);
            return Answer.json(out);
        });
        // the messages between uid and touid (a member, or any member of a company igid) about product mid
        StubServer.on(INQ, "/inquiry/messages", (Req r) -> {
            String uid = r.p("uid", ""), mid = r.p("mid", "");
            List<JsonObject> conv = newestFirst(conversation(mid, uid, member(r.p("touid", ""))));
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject m : conv) out.add(comment(m));
            int page = Math.max(1, r.i("page", 1));
            JsonObject o = code200();
            o.addProperty("total", out.size());
            o.add("lmsglist", Store.page(out, (page - 1) * PAGE, PAGE));
            return Answer.json(o);
        });
        StubServer.on(INQ, "/inquiry/count", (Req r) -> {
            String uid = r.p("uid", ""), mid = r.p("mid", "");
            int n = 0;
            for (JsonObject m : store().where("trade_inquiries", "mid", mid))
                if (uid.equals(Store.str(m, "sender")) || uid.equals(Store.str(m, "receiver"))) n++;
            JsonObject o = code200();
            o.addProperty("total", n);
            return Answer.json(o);
        });
        StubServer.on(INQ, "/inquiry/send", (Req r) -> {
            String uid = r.p("uid", ""), to = member(r.p("touid", "")), content = r.p("content", "");
            if (uid.isEmpty() || to.isEmpty() || content.trim().isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("code", "600");
                return Answer.json(o);
            }
            JsonObject m = new JsonObject();
            m.addProperty("mid", r.p("mid", ""));
            m.addProperty("sender", uid);
            m.addProperty("receiver", to);
            m.addProperty("content", content);
            m.addProperty("time", String.valueOf(System.currentTimeMillis()));
            m.addProperty("companyName", r.p("companyName", ""));
            m.addProperty("logoPath", r.p("logoPath", ""));
            store().add("trade_inquiries", m);
            JsonObject o = code200();
            o.add("data", comment(m));
            return Answer.json(o);
        });
        // deletes message id when uid sent or received it
        StubServer.on(INQ, "/inquiry/delete", (Req r) -> {
            String uid = r.p("uid", ""), id = r.p("id", "");
            JsonObject m = store().find("trade_inquiries", "id", id);
            boolean ok = m != null && (uid.equals(Store.str(m, "sender")) || uid.equals(Store.str(m, "receiver")));
            if (ok) store().all("trade_inquiries").remove(m);
            JsonObject o = new JsonObject();
            o.addProperty("code", 200);
            o.addProperty("data", ok);
            return Answer.json(o);
        });
    }

    /** an article link as stored: the trade article sends it URL-encoded once more */
    static String link(String url) {
        try {
            return url.startsWith("http%3A") ? java.net.URLDecoder.decode(url, "UTF-8") : url;
        } catch (java.io.UnsupportedEncodingException e) {
            return url;
        }
    }

    static JsonObject favorite(JsonObject user, String url) {
        for (JsonObject f : store().where("favorites", "url", url))
            if (Store.str(user, "id").equals(Store.str(f, "userId"))) return f;
        return null;
    }

    private static Answer html(CharSequence page) {
        return Answer.bytes("text/html; charset=utf-8", page.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** a link of the web home: the bridge method with (igid, id) */
    private static String call(String method, String igid, String id, String text) {
        return "<p><a href=\"javascript:syh." + method + "('" + igid + "','" + id + "')\">" + text + "</a></p>";
    }

    private static JsonArray tiles(String kw, String place) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject t : store().where("trade_tiles", "kw", kw))
            if (place.equals(Store.str(t, "place"))) out.add(t);
        return Store.array(out);
    }

    private static Answer newsPage(List<JsonObject> hits, int page) {
        JsonObject o = new JsonObject();
        o.addProperty("ttl", String.valueOf(hits.size()));
        o.add("info", Store.page(hits, (Math.max(1, page) - 1) * PAGE, PAGE));
        return Answer.json(o);
    }

    private static Answer productPage(List<JsonObject> hits, int page, int size) {
        JsonObject o = new JsonObject();
        o.addProperty("totalnum", String.valueOf(hits.size()));
        JsonArray rows = new JsonArray();
        for (JsonElement e : Store.page(hits, (Math.max(1, page) - 1) * size, size)) {
            JsonObject p = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("infoid", p.get("id"));
            row.add("title", p.get("title"));
            row.add("imageurl", p.get("imageurl"));
            row.add("intro", p.get("intro"));
            rows.add(row);
        }
        o.add("products", rows);
        return Answer.json(o);
    }

    private static JsonObject code200() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        return o;
    }

    private static Answer join(Req r) {
        String syuid = r.p("syuid", "");
        if (syuid.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("code", "600");
            return Answer.json(o);
        }
        JsonObject m = store().find("trade_members", "syuid", syuid);
        if (m == null) {
            m = new JsonObject();
            m.addProperty("syuid", syuid);
            m.addProperty("vsuid", String.valueOf(store().nextId()));
            m.addProperty("igid", "");
            m.addProperty("nick", r.p("syuname", ""));
            store().add("trade_members", m);
        }
        JsonObject o = code200();
        o.addProperty("igid", Store.str(m, "igid"));
        o.addProperty("vsuid", Store.str(m, "vsuid"));
        return Answer.json(o);
    }

    /** a member's vsuid, or the vsuid of the (first) member of a company igid */
    private static String member(String id) {
        if (store().find("trade_members", "vsuid", id) != null) return id;
        JsonObject m = store().find("trade_members", "igid", id);
        return m == null ? id : Store.str(m, "vsuid");
    }

    private static String igidOf(String vsuid) {
        JsonObject m = store().find("trade_members", "vsuid", vsuid);
        return m == null || Store.str(m, "igid") == null ? "" : Store.str(m, "igid");
    }

    private static List<JsonObject> conversation(String mid, String a, String b) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : store().where("trade_inquiries", "mid", mid)) {
            String s = Store.str(m, "sender"), t = Store.str(m, "receiver");
            if ((a.equals(s) && b.equals(t)) || (a.equals(t) && b.equals(s))) out.add(m);
        }
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<JsonObject>(list);
        out.sort((x, y) -> Long.compare(Long.parseLong(Store.str(y, "time")), Long.parseLong(Store.str(x, "time"))));
        return out;
    }

    /** a message as the inquiry inbox shows it: uid/igid are the receiving member and company */
    private static JsonObject inquiryMsg(JsonObject m) {
        JsonObject o = new JsonObject();
        String receiver = Store.str(m, "receiver");
        JsonObject product = store().find("trade_products", "id", Store.str(m, "mid"));
        o.addProperty("uid", igidOf(receiver));
        o.addProperty("igid", igidOf(receiver));
        o.addProperty("logoPath", Store.str(m, "logoPath"));
        o.addProperty("title", product == null ? "" : Store.str(product, "title"));
        o.addProperty("content", Store.str(m, "content"));
        o.addProperty("time", Store.str(m, "time"));
        o.addProperty("companyName", Store.str(m, "companyName"));
        o.addProperty("messageid", Store.str(m, "id"));
        o.addProperty("formatMsgId", Store.str(m, "mid"));
        o.addProperty("receiver", receiver);
        o.addProperty("sender", Store.str(m, "sender"));
        return o;
    }

    /** a message in a conversation: messageType 1 when the product's company sent it, else 0 */
    private static JsonObject comment(JsonObject m) {
        JsonObject o = new JsonObject();
        JsonObject product = store().find("trade_products", "id", Store.str(m, "mid"));
        String senderIgid = igidOf(Store.str(m, "sender"));
        boolean fromSeller = product != null && !senderIgid.isEmpty() && senderIgid.equals(Store.str(product, "igid"));
        o.addProperty("companyName", Store.str(m, "companyName"));
        o.addProperty("time", Store.str(m, "time"));
        o.addProperty("content", Store.str(m, "content"));
        o.addProperty("logoPath", Store.str(m, "logoPath"));
        o.addProperty("messageid", Store.str(m, "id"));
        o.addProperty("receiver", Store.str(m, "receiver"));
        o.addProperty("sender", senderIgid);
        o.addProperty("messageType", fromSeller ? 1 : 0);
        o.addProperty("formatMsgId", Store.str(m, "mid"));
        return o;
    }
}
