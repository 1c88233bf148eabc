// Server stand-in: the slot part's routes (see StubServer.on/groovy/ent), computed from the store.
package com.veldania.stubserver.routes;

public final class SlotRoutes {
    private SlotRoutes() {
    }

    public static void register() {
    }
}
