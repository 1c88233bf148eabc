// Server stand-in: the circle part's routes (see StubServer.on/groovy/ent), computed from the store.
package com.veldania.stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
        registerJoinQuit();
    }

    // ---- the im part's block: IM, and circle job 11 (join/quit circles; circle jobs 1 and 8 call the same two) ----
    // interests (see CoreRoutes) {id, name, members:[userId..], ownerId}.
    private static void registerJoinQuit() {
        // join circles interest_ids "a,b": state 1 (interest_id echoed), 0 when one is not there
        StubServer.groovy("saveRecommendCircleMethod", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token expired");
            String ids = r.p("interest_ids", "");
            List<JsonObject> circles = new ArrayList<JsonObject>();
            for (String id : ids.split(",")) {
                JsonObject c = StubServer.store().find("interests", "id", id.trim());
                if (c == null) return Answer.ok(state(0, ids));
                circles.add(c);
            }
            String uid = Store.str(user, "id");
            for (JsonObject c : circles) {
                if (!c.has("members")) c.add("members", new JsonArray());
                if (!CoreRoutes.has(c.get("members"), uid)) c.getAsJsonArray("members").add(uid);
            }
            return Answer.ok(state(1, ids));
        });
        // quit a circle: result 200; 501 for its owner (cannot quit); 404 when not a member
        StubServer.groovy("updateCricleManageQuitSetting", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token expired");
            JsonObject c = StubServer.store().find("interests", "id", r.p("interest_id"));
            String uid = Store.str(user, "id");
            JsonObject out = new JsonObject();
            if (c == null || !CoreRoutes.has(c.get("members"), uid)) out.addProperty("result", 404);
            else if (uid.equals(Store.str(c, "ownerId"))) out.addProperty("result", 501);
            else {
                JsonArray left = new JsonArray();
                for (JsonElement e : c.getAsJsonArray("members")) if (!uid.equals(e.getAsString())) left.add(e);
                c.add("members", left);
                out.addProperty("result", 200);
            }
            return Answer.ok(out);
        });
    }

    private static JsonObject state(int state, String ids) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("interest_id", ids);
        return o;
    }

    // ---- IM ----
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
