// Server stand-in: the circle part's routes (see StubServer.on/groovy/ent), computed from the store.
package com.veldania.stubserver.routes;

import com.google.gson.JsonObject;
import com.veldania.stubserver.Answer;
import com.veldania.stubserver.Store;
import com.veldania.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

public final class CircleRoutes {
    private CircleRoutes() {
    }

    public static void register() {
        registerIm();
        registerCircle();
    }

    // ---- circles (the circle part's block) ----
    // Collection circle_posts {blog_id, interest_id, user_id, nickname, user_image, title, brief, images[],
    //   create_time, good_num, follow_num, reply_num, srp_id, srp_word, top_status, is_prime};
    // circle_applies {apply_id, interest_id, user_id, nickname, applicant_nickname, user_pic, apply_content,
    //   create_time, inviter_nickname, audit_status, audit_time, refuse_content}; circle_members {interest_id, user_id, nickname, role}.
    private static void registerCircle() {
        // my posts in a circle, newest first, page pno (from 1) of psize
        StubServer.groovy("getMyPost", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject o : StubServer.store().where("circle_posts", "interest_id", r.p("interest_id"))) {
                if (Store.str(user, "id").equals(Store.str(o, "user_id"))) out.add(o);
            }
            out.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
            int psize = r.i("psize", 10), start = (r.i("pno", 1) - 1) * psize;
            return Answer.ok(Store.page(out, start, psize), out.size() > start + psize);
        });

        // join circles (interest_ids "a,b"): the user becomes a member (role 2) of each
        StubServer.groovy("saveRecommendCircleMethod", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject out = new JsonObject();
            String ids = r.p("interest_ids", "").trim();
            out.addProperty("state", ids.isEmpty() ? 0 : 1);
            for (String id : ids.split(",")) {
                if (id.trim().isEmpty() || member(id.trim(), Store.str(user, "id")) != null) continue;
                JsonObject m = new JsonObject();
                m.addProperty("interest_id", id.trim());
                m.addProperty("user_id", Store.str(user, "id"));
                m.addProperty("nickname", Store.str(user, "name"));
                m.addProperty("role", 2);
                StubServer.store().add("circle_members", m);
                JsonObject c = StubServer.store().find("interests", "id", id.trim());
                if (c != null) {
                    if (!c.has("members")) c.add("members", new com.google.gson.JsonArray());
                    if (!CoreRoutes.has(c.get("members"), Store.str(user, "id"))) c.getAsJsonArray("members").add(Store.str(user, "id"));
                }
            }
            out.addProperty("interest_id", ids);
            return Answer.ok(out);
        });
        // quit a circle: result 200, or 501 for its owner (role 1), who cannot quit
        StubServer.groovy("updateCricleManageQuitSetting", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject m = member(r.p("interest_id"), Store.str(user, "id"));
            JsonObject out = new JsonObject();
            if (m != null && m.get("role").getAsInt() == 1) {
                out.addProperty("result", 501);
            } else {
                if (m != null) StubServer.store().all("circle_members").remove(m);
                JsonObject c = StubServer.store().find("interests", "id", r.p("interest_id"));
                if (c != null && c.has("members")) c.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(Store.str(user, "id")));
                out.addProperty("result", 200);
            }
            return Answer.ok(out);
        });
        // my card in a circle: oper_type 2 nickname, 3 signature (parameter = the new value)
        StubServer.groovy("updateCricleManageUserInfoSetting", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject m = member(r.p("interest_id"), Store.str(user, "id"));
            if (m == null) return Answer.error(600, "你还不是圈成员");
            String value = r.p("parameter", "").trim();
            if (value.isEmpty()) return Answer.error(600, "内容不能为空");
            m.addProperty(r.i("oper_type", 2) == 3 ? "signature" : "nickname", value);
            JsonObject out = new JsonObject();
            out.addProperty("state", 1);
            return Answer.ok(out);
        });
        // an application to join a circle, as its admin reviews it (circle_applies; audit_status 1 new, 2 refused, 3 passed)
        StubServer.groovy("getApplyDetail", r -> {
            if (r.user() == null) return Answer.error(601, "token已过期");
            JsonObject a = StubServer.store().find("circle_applies", "apply_id", r.p("apply_id"));
            return a == null ? Answer.error(600, "申请不存在") : Answer.ok(a);
        });
        // pass: the applicant joins under the remark nickname (or their own)
        StubServer.groovy("getApplyPasssed", r -> {
            JsonObject a = StubServer.store().find("circle_applies", "apply_id", r.p("apply_id"));
            JsonObject out = new JsonObject();
            if (a == null || a.get("audit_status").getAsInt() != 1) {
                out.addProperty("state", 0);
                return Answer.ok(out);
            }
            String nick = r.p("applicant_nickname", "").trim();
            a.addProperty("audit_status", 3);
            a.addProperty("audit_time", String.valueOf(System.currentTimeMillis()));
            if (!nick.isEmpty()) a.addProperty("applicant_nickname", nick);
            JsonObject member = new JsonObject();
            member.addProperty("interest_id", Store.str(a, "interest_id"));
            member.addProperty("user_id", Store.str(a, "user_id"));
            member.addProperty("nickname", nick.isEmpty() ? Store.str(a, "nickname") : nick);
            member.addProperty("role", 2);
            StubServer.store().add("circle_members", member);
            out.addProperty("state", 1);
            return Answer.ok(out);
        });
        // refuse with a reason (refuse_type 1..5) and a note
        StubServer.groovy("getApplyRefused", r -> {
            JsonObject a = StubServer.store().find("circle_applies", "apply_id", r.p("apply_id"));
            JsonObject out = new JsonObject();
            if (a == null || a.get("audit_status").getAsInt() != 1) {
                out.addProperty("state", 0);
                return Answer.ok(out);
            }
            String[] reasons = {"", "不符合本圈要求", "资料不完整", "申请留言不符", "成员已满", "其他"};
            int type = Math.max(1, Math.min(5, r.i("refuse_type", 1)));
            String note = r.p("refuse_content", "").trim();
            a.addProperty("audit_status", 2);
            a.addProperty("audit_time", String.valueOf(System.currentTimeMillis()));
            a.addProperty("refuse_type", type);
            a.addProperty("refuse_content", reasons[type] + (note.isEmpty() ? "" : "，" + note));
            out.addProperty("state", 1);
            return Answer.ok(out);
        });
    }

    static JsonObject member(String interestId, String userId) {
        for (JsonObject m : StubServer.store().where("circle_members", "interest_id", interestId)) {
            if (userId.equals(Store.str(m, "user_id"))) return m;
        }
        return null;
    }

    // ---- IM (the im part's block) ----
    // Collection selfCreates {id, userId, column_type (4 blog, 12 forum, else weibo), title, content, conpic, status (1 published)}.
    private static void registerIm() {
        // a user's published pieces, newest first: after lastId, at most count, of column_type ("0" = all)
        StubServer.groovy("friendCreateList", r -> {
            if (r.user() == null) return Answer.error(601, "token expired");
            String type = r.p("column_type", "0");
            long lastId = r.l("lastId", Long.MAX_VALUE);
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject o : StubServer.store().where("selfCreates", "userId", r.p("uid"))) {
                if (("0".equals(type) || type.equals(Store.str(o, "column_type")))
                        && r.p("status", "1").equals(Store.str(o, "status"))
                        && o.get("id").getAsLong() < lastId) out.add(o);
            }
            out.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            int count = r.i("count", 10);
            return Answer.ok(Store.page(out, 0, count), out.size() > count);
        });
    }
}
