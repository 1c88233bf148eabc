// Server stand-in: the ent part's routes (see StubServer.on/groovy/ent), computed from the store.
package com.veldania.stubserver.routes;

public final class EntRoutes {
    private EntRoutes() {
    }

    public static void register() {
    }
}
