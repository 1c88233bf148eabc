// Server stand-in: the trade part's routes (TradeUrlConfig addresses), computed from the store.
package com.veldania.stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.stubserver.Answer;
import com.veldania.stubserver.Req;
import com.veldania.stubserver.Store;
import com.veldania.stubserver.StubServer;

import java.util.Map;

/**
 * Collections: trade_start (one per kw: startpage, carousel, guideimgisshow, subscribeSrp, shopstate, *isshow flags),
 * trade_guide (kw, pos, url, ver).
 */
public final class TradeRoutes {
    private static final String API = "api.trade.example";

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
    }
}
