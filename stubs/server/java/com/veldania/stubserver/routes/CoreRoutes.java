// Server stand-in: the core part (net, module, coreui)'s routes (see StubServer.on/groovy/ent), computed from the store.
package com.veldania.stubserver.routes;

public final class CoreRoutes {
    private CoreRoutes() {
    }

    public static void register() {
    }
}
