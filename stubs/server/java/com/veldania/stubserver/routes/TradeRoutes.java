// Server stand-in: the trade part's routes (see StubServer.on/groovy/ent), computed from the store.
package com.veldania.stubserver.routes;

public final class TradeRoutes {
    private TradeRoutes() {
    }

    public static void register() {
    }
}
