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
    //   create_time, good_num, follow_num, reply_num, srp_id, srp_word, top_status, is_prime}.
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
