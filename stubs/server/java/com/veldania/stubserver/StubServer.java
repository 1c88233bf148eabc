// Server stand-in for every server the app calls: one JDK HttpServer on 127.0.0.1:80 (hosts file
// stubs/server/hosts maps the app's host names here), records in memory loaded from a seed JSON,
// and a route table that each part fills in routes/<Part>Routes.java.
package com.veldania.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veldania.stubserver.routes.CircleRoutes;
import com.veldania.stubserver.routes.CoreRoutes;
import com.veldania.stubserver.routes.EntRoutes;
import com.veldania.stubserver.routes.SlotRoutes;
import com.veldania.stubserver.routes.TradeRoutes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final String UPLOAD_HOST = "upload.portal.example";
    public static final String IMAGE_HOST = "img.portal.example";
    /** a 1x1 PNG, for an image never stored */
    public static final byte[] BLANK_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAC0lEQVR4nGNgAAIAAAUAAXpeqz8AAAAASUVORK5CYII=");
    /** the JVM-wide HttpServer lives in the system properties: each Robolectric sandbox loads this class anew */
    private static final String KEY = "com.veldania.stubserver.server";

    private static final Store STORE = new Store();
    private static final Map<String, Route> ROUTES = new HashMap<String, Route>();
    private static final Map<String, Route> ENT = new HashMap<String, Route>();

    private StubServer() {
    }

    /**
     * Starts the server once per JVM (waits while another JVM holds port 80) and fills the route table.
     * When another Robolectric sandbox's copy of this class serves, this copy takes over.
     */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(KEY + ".owner") != StubServer.class) takeOver();
        }
    }

    private static void takeOver() {
        if (ROUTES.isEmpty()) {
            CoreRoutes.register();
            EntRoutes.register();
            TradeRoutes.register();
            CircleRoutes.register();
            SlotRoutes.register();
        }
        HttpServer server = (HttpServer) System.getProperties().get(KEY);
        try {
            if (server == null) {
                server = bind();
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stubserver");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                System.getProperties().put(KEY, server);
            } else {
                server.removeContext("/");
            }
            server.createContext("/", new Handler());
            System.getProperties().put(KEY + ".owner", StubServer.class);
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in: " + e, e);
        }
    }

    private static HttpServer bind() throws IOException {
        long until = System.currentTimeMillis() + 20 * 60 * 1000L;
        for (boolean told = false; ; told = true) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            } catch (BindException e) {
                if (System.currentTimeMillis() > until) throw e;
                if (!told) System.err.println("server stand-in: 127.0.0.1:80 is busy (another test JVM?), waiting");
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    /** Starts the server if needed and resets the store from a seed: a classpath resource or a file path. */
    public static void load(String seed) {
        start();
        STORE.reset(read(seed));
    }

    /** Starts the server if needed and empties the store. */
    public static void clear() {
        start();
        STORE.reset(null);
    }

    public static Store store() {
        return STORE;
    }

    /** Route for a path on any host, e.g. on("/d3api2/slidingmenu.groovy", r -> ...). A path ending "*" matches by prefix. */
    public static void on(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** Route for a path on one host only (takes precedence over the any-host route). */
    public static void on(String host, String path, Route route) {
        ROUTES.put(host + path, route);
    }

    /** Souyue API route: UrlConfig.HOST + name + ".groovy", i.e. /d3api2/<name>.groovy. */
    public static void groovy(String name, Route route) {
        on("/d3api2/" + name + ".groovy", route);
    }

    /** ent API method: GET /ent/rest?m=<method>&p=Base64(JSON); the route reads req.json("p"). */
    public static void ent(String method, Route route) {
        ENT.put(method, route);
    }

    static Answer dispatch(Req req) throws Exception {
        Route r = ROUTES.get(req.host + req.path);
        if (r == null) r = ROUTES.get(req.path);
        if (r == null) {
            String best = null;
            for (String k : ROUTES.keySet()) {
                if (k.endsWith("*") && (req.path.startsWith(k.substring(0, k.length() - 1))
                        || (req.host + req.path).startsWith(k.substring(0, k.length() - 1)))
                        && (best == null || k.length() > best.length())) best = k;
            }
            if (best != null) r = ROUTES.get(best);
        }
        if (r != null) return r.handle(req);
        if ("/ent/rest".equals(req.path)) {
            Route m = ENT.get(req.p("m", ""));
            return m == null ? Answer.status(404) : m.handle(req);
        }
        if ("POST".equals(req.method) && UPLOAD_HOST.equals(req.host) && "/upload".equals(req.path)) return upload(req);
        byte[] stored = STORE.file(req.path);
        if (stored != null) return Answer.bytes(imageType(req.path, "application/octet-stream"), stored);
        String type = imageType(req.path, null);
        if (type != null && "GET".equals(req.method)) return Answer.bytes(type, BLANK_PNG);
        return Answer.status(404);
    }

    /**
     * The upload stand-in (com.upyun's uploads come here): POST http://upload.portal.example/upload,
     * multipart with one file part (or the raw body), optional form field "path" (where to store it).
     * Stores the bytes and answers {"code":200,"url":"http://img.portal.example<path>"}.
     */
    private static Answer upload(Req req) {
        byte[] data = req.body;
        String name = "file";
        if (!req.files.isEmpty()) {
            String field = req.files.keySet().iterator().next();
            data = req.files.get(field);
            name = req.fileNames.get(field);
        }
        String path = req.p("path", null);
        if (path == null) {
            int dot = name.lastIndexOf('.');
            path = "/upload/" + STORE.nextId() + (dot >= 0 ? name.substring(dot) : "");
        }
        if (!path.startsWith("/")) path = "/" + path;
        STORE.putFile(path, data);
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("url", "http://" + IMAGE_HOST + path);
        return Answer.json(o);
    }

    private static String imageType(String path, String def) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        return def;
    }

    private static String read(String seed) {
        try {
            InputStream in = StubServer.class.getClassLoader().getResourceAsStream(seed.startsWith("/") ? seed.substring(1) : seed);
            if (in != null) {
                try {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } finally {
                    in.close();
                }
            }
            return new String(Files.readAllBytes(new File(seed).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("seed not found: " + seed, e);
        }
    }

    private static class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            Answer a;
            try {
                Req req = new Req(ex);
                synchronized (STORE) {
                    a = dispatch(req);
                }
            } catch (Exception e) {
                e.printStackTrace();
                a = Answer.text(String.valueOf(e));
                a.code = 500;
            }
            byte[] b = a.bytes();
            ex.getResponseHeaders().set("Content-Type", a.type);
            ex.sendResponseHeaders(a.code, b.length == 0 ? -1 : b.length);
            OutputStream out = ex.getResponseBody();
            out.write(b);
            out.close();
        }
    }
}
