// Server stand-in: the circle part's routes (see StubServer.on/groovy/ent), computed from the store.
package com.veldania.stubserver.routes;

public final class CircleRoutes {
    private CircleRoutes() {
    }

    public static void register() {
    }
}
