// Server stand-in: the slot game's routes (UrlConfig.HOST + "<name>.groovy", GET type=2&info=...).
// Every answer is Answer.slot(state, info), computed from the store:
//   slot_users   (a Souyue account first seen becomes one) {uid, sid, name, coins, m_bets, invitationCode, is_new_user, gift, secret_keyt, next_reels:["a,b,c"]}
//   slot_records {id, uid, room, bet, lottery, win}
//   slot_rooms   {id, room_name, members:[uid], max, distance}
//   slot_notices {content}
package com.veldania.stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.stubserver.Answer;
import com.veldania.stubserver.Req;
import com.veldania.stubserver.Route;
import com.veldania.stubserver.Store;
import com.veldania.stubserver.StubServer;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public final class SlotRoutes {
    /** the signing salts the game holds */
    static final String COINS_SALT = "<user-coins-sign-salt>";
    static final String CHECK_SALT = "<check-lottery-sign-salt>";
    static final String INVITE_SALT = "INVITATION_CODE_SALT_PLACEHOLDER";
    static final int SYMBOLS = 14;
    static final int ROOM_MAX = 7;
    static final int INVITE_BONUS = 50;

    private SlotRoutes() {
    }

    public static void register() {
        StubServer.groovy("getUserCorns", new Route() {
            public Answer handle(Req req) {
                JsonObject in = req.slotInfo();
                JsonObject u = user(in);
                if (u == null || !sign(in, COINS_SALT, "").equalsIgnoreCase(s(in, "keyt"))) {
                    return Answer.slot(0, "用户校验失败");
                }
                JsonObject out = new JsonObject();
                int gift = i(u, "gift", 0);
                if (gift > 0) {
                    u.addProperty("coins", coins(u) + gift);
                    u.addProperty("gift", 0);
                    out.addProperty("isSent", "1");
                    out.addProperty("sengMsg", "系统赠送你" + gift + "中搜币");
                }
                newKey(u);
                out.addProperty("secret_keyt", s(u, "secret_keyt"));
                out.addProperty("score", String.valueOf(coins(u)));
                out.addProperty("m_bets", String.valueOf(i(u, "m_bets", 99)));
                out.addProperty("invitationCode", s(u, "invitationCode"));
                out.addProperty("is_new_user", i(u, "is_new_user", 0));
                out.addProperty("shake_time", 5);
                out.addProperty("get_notice_time", 30);
                out.addProperty("lucky_award_type", 0);
                return Answer.slot(1, out);
            }
        });
        StubServer.groovy("getLotter", new Route() {
            public Answer handle(Req req) {
                JsonObject in = req.slotInfo();
                JsonObject u = user(in);
                if (u == null || !s(u, "secret_keyt").equals(s(in, "secret_keyt"))) {
                    return Answer.slot(0, "会话已失效，请重新进入");
                }
                int bet = toInt(s(in, "bet_num"), 0);
                if (bet <= 0 || bet > i(u, "m_bets", 99)) return Answer.slot(0, "投注数不对");
                if (bet > coins(u)) return Answer.slot(0, "余额不足");
                String room = s(in, "roomid").isEmpty() ? "0" : s(in, "roomid");
                String reels = nextReels(u);
                int win = win(reels, bet);
                u.addProperty("coins", coins(u) - bet + win);
                JsonObject rec = new JsonObject();
                rec.addProperty("uid", s(u, "uid"));
                rec.addProperty("room", room);
                rec.addProperty("bet", bet);
                rec.addProperty("lottery", reels);
                rec.addProperty("win", win);
                rec.addProperty("checked", false);
                store().add("slot_records", rec);
                newKey(u);
                JsonObject out = new JsonObject();
                luckyAward(out, rec);
                out.addProperty("secret_keyt", s(u, "secret_keyt"));
                out.addProperty("score", String.valueOf(coins(u)));
                out.addProperty("lotteryInfo", reels);
                out.addProperty("record_id", s(rec, "id"));
                out.addProperty("winCoins", String.valueOf(win));
                return Answer.slot(1, out);
            }
        });
        StubServer.groovy("checkAuth", new Route() {
            public Answer handle(Req req) {
                JsonObject in = req.slotInfo();
                JsonObject u = user(in);
                JsonObject rec = store().find("slot_records", "id", s(in, "record_id"));
                JsonObject out = new JsonObject();
                out.addProperty("score", u == null ? "0" : String.valueOf(coins(u)));
                if (u == null || rec == null || !s(u, "uid").equals(s(rec, "uid"))
                        || !sign(in, CHECK_SALT, s(u, "secret_keyt")).equalsIgnoreCase(s(in, "keyt"))) {
                    return Answer.slot(0, out);
                }
                rec.addProperty("checked", true);
                return Answer.slot(1, out);
            }
        });
        StubServer.groovy("get_notice", new Route() {
            public Answer handle(Req req) {
                List<JsonObject> all = store().all("slot_notices");
                if (all.isEmpty()) return Answer.slot(1, "");
                JsonObject n = all.remove(0);
                all.add(n); // the next call shows the next notice
                return Answer.slot(1, s(n, "content"));
            }
        });
        StubServer.groovy("checkInvitationCode", new Route() {
            public Answer handle(Req req) {
                JsonObject in = req.slotInfo();
                JsonObject u = user(in);
                if (u == null || !sign(in, INVITE_SALT, "").equalsIgnoreCase(s(in, "keyt"))) {
                    return Answer.slot(0, "用户校验失败");
                }
                String code = s(in, "invitation_code").trim();
                JsonObject inviter = code.isEmpty() ? null : store().find("slot_users", "invitationCode", code);
                if (inviter == null || inviter == u) return Answer.slot(0, "邀请码无效");
                if (i(u, "is_new_user", 0) != 1) return Answer.slot(0, "你已填写过邀请码");
                u.addProperty("is_new_user", 0);
                u.addProperty("coins", coins(u) + INVITE_BONUS);
                inviter.addProperty("coins", coins(inviter) + INVITE_BONUS);
                return Answer.slot(1, "邀请成功，你和好友各得" + INVITE_BONUS + "中搜币");
            }
        });
        StubServer.groovy("shareLogUrl", new Route() {
            public Answer handle(Req req) {
                JsonObject in = req.slotInfo();
                JsonObject log = new JsonObject();
                log.addProperty("record_id", s(in, "recordid"));
                log.addProperty("area", s(in, "area"));
                store().add("slot_shares", log);
                return Answer.slot(1, "");
            }
        });
        StubServer.groovy("ranking", new Route() {
            public Answer handle(Req req) {
                List<JsonObject> users = new ArrayList<JsonObject>(store().all("slot_users"));
                Collections.sort(users, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return coins(b) - coins(a);
                    }
                });
                StringBuilder html = new StringBuilder("<html><body><h1>排行榜</h1><ol>");
                for (JsonObject u : users) html.append("<li>").append(s(u, "name")).append(" ").append(coins(u)).append("</li>");
                return page(html.append("</ol></body></html>").toString());
            }
        });
        StubServer.groovy("everydayRewards", new Route() {
            public Answer handle(Req req) {
                JsonObject u = byKey(req.slotInfo());
                if (u == null) return page("<html><body>请重新进入游戏</body></html>");
                int played = store().where("slot_records", "uid", s(u, "uid")).size();
                return page("<html><body><h1>日常奖励</h1><p>今日已玩" + played + "次，玩满10次送" + INVITE_BONUS
                        + "中搜币</p></body></html>");
            }
        });
        StubServer.on("/slot/rule.html", new Route() {
            public Answer handle(Req req) {
                return page("<html><body><h1>获奖规则</h1><p>三个相同图案：投注x10，三个7：投注x50；前两个相同：投注x2</p></body></html>");
            }
        });
        StubServer.groovy("getRoomListsUrl", new Route() {
            public Answer handle(Req req) {
                JsonObject in = req.slotInfo();
                JsonObject u = byKey(in);
                if (u == null) return Answer.slot(0, "会话已失效");
                JsonObject mine = roomOf(s(u, "uid"));
                if (mine != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", s(mine, "id"));
                    o.addProperty("room_name", s(mine, "room_name"));
                    return Answer.slot(2, o);
                }
                JsonArray out = new JsonArray();
                int perPage = toInt(s(in, "per_page"), 50);
                for (JsonObject r : store().all("slot_rooms")) {
                    if (out.size() >= perPage) break;
                    int n = r.getAsJsonArray("members").size();
                    JsonObject o = new JsonObject();
                    o.addProperty("id", s(r, "id"));
                    o.addProperty("room_name", s(r, "room_name"));
                    o.addProperty("userNum", String.valueOf(n));
                    o.addProperty("state", n >= ROOM_MAX ? 2 : 1);
                    o.addProperty("distance", r.has("distance") ? s(r, "distance") : "0.1km");
                    out.add(o);
                }
                return Answer.slot(1, out);
            }
        });
        StubServer.groovy("enterRoomUrl", new Route() {
            public Answer handle(Req req) {
                JsonObject in = req.slotInfo();
                JsonObject u = byKey(in);
                JsonObject r = store().find("slot_rooms", "id", s(in, "roomid"));
                if (u == null) return Answer.slot(0, "会话已失效");
                if (r == null) return Answer.slot(0, "房间已解散");
                if (r.getAsJsonArray("members").size() >= ROOM_MAX) return Answer.slot(0, "房间已满");
                leaveRooms(s(u, "uid"));
                r.getAsJsonArray("members").add(s(u, "uid"));
                return Answer.slot(1, "进入房间成功");
            }
        });
        StubServer.groovy("createRoomUrl", new Route() {
            public Answer handle(Req req) {
                JsonObject in = req.slotInfo();
                JsonObject u = byKey(in);
                String name = s(in, "room_name").trim();
                if (u == null) return Answer.slot(0, "会话已失效");
                if (name.isEmpty()) return Answer.slot(0, "房间名称不能为空");
                if (store().find("slot_rooms", "room_name", name) != null) return Answer.slot(0, "房间名称已存在");
                leaveRooms(s(u, "uid"));
                JsonObject r = new JsonObject();
                r.addProperty("room_name", name);
                JsonArray members = new JsonArray();
                members.add(s(u, "uid"));
                r.add("members", members);
                store().add("slot_rooms", r);
                return Answer.slot(i(r, "id", 0), "新建房间成功"); // state: the new room's id
            }
        });
        StubServer.groovy("quitRoomUrl", new Route() {
            public Answer handle(Req req) {
                JsonObject in = req.slotInfo();
                JsonObject r = store().find("slot_rooms", "id", s(in, "roomid"));
                if (r != null) remove(r.getAsJsonArray("members"), s(in, "uid"));
                return Answer.slot(1, "已退出房间");
            }
        });
        StubServer.groovy("getShakeResultUrl", new Route() {
            public Answer handle(Req req) {
                JsonObject in = req.slotInfo();
                JsonObject u = byKey(in);
                if (u == null) return Answer.slot(0, "会话已失效");
                JsonObject r = store().find("slot_rooms", "id", s(in, "roomid"));
                JsonObject out = new JsonObject();
                if (r == null || !contains(r.getAsJsonArray("members"), s(u, "uid"))) {
                    out.addProperty("is_kick", 2);
                    out.addProperty("kick_msg", r == null ? "房间已解散" : "你已不在该房间");
                    return Answer.slot(1, out);
                }
                out.addProperty("is_kick", 0);
                JsonArray imgs = new JsonArray();
                JsonArray members = r.getAsJsonArray("members");
                for (int k = 0; k < members.size(); k++) {
                    String uid = members.get(k).getAsString();
                    JsonObject m = store().find("slot_users", "uid", uid);
                    JsonObject img = new JsonObject();
                    img.addProperty("imgs", m != null && m.has("image") ? s(m, "image") : "http://img.portal.example/head/" + uid + ".png");
                    img.addProperty("state", lastRecord(uid, s(r, "id")) != null ? 1 : 2);
                    img.addProperty("pos", k);
                    imgs.add(img);
                }
                out.add("user_imgs", imgs);
                JsonObject rec = store().find("slot_records", "id", s(in, "recordid"));
                JsonObject lists = new JsonObject();
                luckyAward(lists, rec);
                out.addProperty("userZsb", String.valueOf(coins(u)));
                out.add("shake_lists", lists);
                return Answer.slot(1, out);
            }
        });
    }

    static Answer page(String html) {
        Answer a = Answer.text(html);
        a.type = "text/html; charset=utf-8";
        return a;
    }

    static Store store() {
        return StubServer.store();
    }

    static JsonObject user(JsonObject in) {
        JsonObject u = store().find("slot_users", "uid", s(in, "uid"));
        if (u == null) u = newPlayer(in);
        return u != null && s(u, "sid").equals(s(in, "sid")) ? u : null;
    }

    /** A Souyue account (id and token) the game has not seen yet becomes a new player with no coins. */
    static JsonObject newPlayer(JsonObject in) {
        JsonObject account = store().find("users", "id", s(in, "uid"));
        if (account == null || !s(account, "token").equals(s(in, "sid"))) return null;
        JsonObject u = new JsonObject();
        u.addProperty("uid", s(in, "uid"));
        u.addProperty("sid", s(in, "sid"));
        u.addProperty("name", s(in, "username"));
        u.addProperty("invitationCode", "P" + s(in, "uid"));
        u.addProperty("is_new_user", 1);
        return store().add("slot_users", u);
    }

    /** the user whose current secret_keyt the request carries */
    static JsonObject byKey(JsonObject in) {
        String k = s(in, "secret_keyt");
        return k.isEmpty() ? null : store().find("slot_users", "secret_keyt", k);
    }

    static void newKey(JsonObject u) {
        u.addProperty("secret_keyt", md5(s(u, "uid") + ":" + store().nextId()));
    }

    /** md5(uid + sid + salt + extra) as the game signs its requests */
    static String sign(JsonObject in, String salt, String extra) {
        return md5(s(in, "uid") + s(in, "sid") + salt + extra);
    }

    /** The user's queued reels ("a,b,c", symbols 1..14) when the store holds some, else random ones. */
    static String nextReels(JsonObject u) {
        JsonElement q = u.get("next_reels");
        if (q != null && q.isJsonArray() && q.getAsJsonArray().size() > 0) {
            return q.getAsJsonArray().remove(0).getAsString();
        }
        Random rnd = new Random();
        return (1 + rnd.nextInt(SYMBOLS)) + "," + (1 + rnd.nextInt(SYMBOLS)) + "," + (1 + rnd.nextInt(SYMBOLS));
    }

    /** three alike: bet x 50 for symbol 1, x 10 else; the first two alike: bet x 2; else nothing */
    static int win(String reels, int bet) {
        String[] r = reels.split(",");
        if (r[0].equals(r[1]) && r[1].equals(r[2])) return bet * ("1".equals(r[0]) ? 50 : 10);
        if (r[0].equals(r[1])) return bet * 2;
        return 0;
    }

    /** In a room: the other players whose last spin there shows the same reels share a lucky award;
     *  the spinner is credited each one's zsbNum once (the record's lucky_paid lists whose). */
    static void luckyAward(JsonObject out, JsonObject rec) {
        out.addProperty("lucky_award_type", 0);
        if (rec == null || "0".equals(s(rec, "room"))) return;
        JsonArray lists = new JsonArray();
        JsonObject room = store().find("slot_rooms", "id", s(rec, "room"));
        if (room == null) return;
        JsonArray members = room.getAsJsonArray("members");
        for (int k = 0; k < members.size(); k++) {
            String uid = members.get(k).getAsString();
            if (uid.equals(s(rec, "uid"))) continue;
            JsonObject other = lastRecord(uid, s(room, "id"));
            if (other != null && s(other, "lottery").equals(s(rec, "lottery"))) {
                JsonObject m = store().find("slot_users", "uid", uid);
                JsonObject f = new JsonObject();
                f.addProperty("user_id", toInt(uid, 0));
                f.addProperty("nick_name", m == null ? uid : s(m, "name"));
                f.addProperty("image_url", "http://img.portal.example/head/" + uid + ".png");
                f.addProperty("distance", room.has("distance") ? s(room, "distance") : "0.1km");
                f.addProperty("rel_type", 2);
                f.addProperty("zsbNum", i(rec, "bet", 0));
                lists.add(f);
                if (!rec.has("lucky_paid")) rec.add("lucky_paid", new JsonArray());
                if (!contains(rec.getAsJsonArray("lucky_paid"), uid)) {
                    rec.getAsJsonArray("lucky_paid").add(uid);
                    JsonObject me = store().find("slot_users", "uid", s(rec, "uid"));
                    if (me != null) me.addProperty("coins", coins(me) + i(rec, "bet", 0));
                }
            }
        }
        if (lists.size() == 0) return;
        JsonObject arr = new JsonObject();
        arr.addProperty("msg", "哇哦，你和" + lists.size() + "位玩家摇出相同的图案");
        arr.addProperty("zsbNum", i(rec, "bet", 0) * lists.size());
        arr.add("lists", lists);
        out.addProperty("lucky_award_type", 1);
        out.add("lucky_award_arr", arr);
    }

    static JsonObject lastRecord(String uid, String room) {
        JsonObject last = null;
        for (JsonObject r : store().where("slot_records", "uid", uid)) if (room.equals(s(r, "room"))) last = r;
        return last;
    }

    static JsonObject roomOf(String uid) {
        for (JsonObject r : store().all("slot_rooms")) if (contains(r.getAsJsonArray("members"), uid)) return r;
        return null;
    }

    static void leaveRooms(String uid) {
        for (JsonObject r : store().all("slot_rooms")) remove(r.getAsJsonArray("members"), uid);
    }

    static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    static void remove(JsonArray a, String v) {
        for (int k = a.size() - 1; k >= 0; k--) if (a.get(k).getAsString().equals(v)) a.remove(k);
    }

    static int coins(JsonObject u) {
        return i(u, "coins", 0);
    }

    static int i(JsonObject o, String k, int def) {
        return toInt(Store.str(o, k), def);
    }

    static int toInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static String s(JsonObject o, String k) {
        String v = Store.str(o, k);
        return v == null ? "" : v;
    }

    static String md5(String v) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(v.getBytes("UTF-8"))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
