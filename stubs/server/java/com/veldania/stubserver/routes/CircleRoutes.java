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
