// Stands in for the fan site's JSON API server (for tests and the start command): serves
// stubs/site/data.json and stubs/site/images on 127.0.0.1:80, answers computed per request.
package sitestandin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds every answer from node lists that are read once from the data file when the single
 * instance is created, so edits to that file show up only after stop() and a new start(). Each
 * request is logged before anything else. It is then either refused with 500 while the failing
 * flag is set, or routed by path pattern to JSON node lists, HTML bodies, image arrays or image
 * bytes, and any RuntimeException raised on the way becomes a 400. News listings are filtered by
 * type, nid bounds and month, sorted by descending Nid and cut to ten entries, and list answers
 * leave out each node's Body and Images.
 */
public class SiteServer {

    private static final int PAGE_SIZE = 10;
    private static final String DATA_FILE = "stubs/site/data.json";
    private static final File IMAGES_DIR = new File("stubs/site/images");
    private static final Pattern ARCHIVE = Pattern.compile("/api/news/archivio/(\\d+)/(\\d+)/?");
    private static final Pattern GAME = Pattern.compile("/api/giochi/getnodes/(\\d+)/?");
    private static final Pattern FULL = Pattern.compile("/api/node/full/(\\d+)/?");
    private static final Pattern BODY = Pattern.compile("/api/node/get_body/(\\d+)(/notitle|/news)?/?");
    private static final Pattern IMAGES = Pattern.compile("/api/node/images/as_json/(\\d+)/?");
    private static final Pattern IMAGE_FILE = Pattern.compile("/images/([\\w.-]+)");

    private static SiteServer instance;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<JsonObject> news, database, giochi, all = new ArrayList<JsonObject>();
    private final List<String> requests = new ArrayList<String>();
    private volatile boolean failing;

    private SiteServer() throws IOException {
        String text = new String(Files.readAllBytes(new File(DATA_FILE).toPath()), "UTF-8");
        JsonObject data = new JsonParser().parse(text).getAsJsonObject();
        news = objects(data.getAsJsonArray("news"));
        database = objects(data.getAsJsonArray("database"));
        giochi = objects(data.getAsJsonArray("giochi"));
        all.addAll(news);
        all.addAll(database);
        all.addAll(giochi);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "site-stand-in");
                t.setDaemon(true); // never keeps a test JVM alive
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    /** Starts the server once; later calls return the running instance. */
    public static synchronized SiteServer start() throws IOException {
        if (instance == null) {
            instance = new SiteServer();
        }
        return instance;
    }

    public void stop() {
        synchronized (SiteServer.class) {
            server.stop(0);
            executor.shutdownNow();
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** While true every request gets HTTP 500. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** Decoded path plus query ("/api/news/tutte?nid_gt=0&type[]=news") of each request, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getQuery();
        synchronized (requests) {
            requests.add(path + (query == null ? "" : "?" + query));
        }
        try {
            if (failing) {
                send(ex, 500, "text/plain; charset=utf-8", "errore simulato".getBytes("UTF-8"));
            } else {
                route(ex, path, params(ex.getRequestURI().getRawQuery()));
            }
        } catch (RuntimeException e) { // bad numbers and the like
            send(ex, 400, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private void route(HttpExchange ex, String path, List<String[]> params) throws IOException {
        Matcher m;
        if (path.matches("/api/news/tutte/?")) {
            json(ex, nodes(filterNews(params, 0, 0)));
        } else if ((m = ARCHIVE.matcher(path)).matches()) {
            json(ex, nodes(filterNews(params, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)))));
        } else if (path.matches("/api/database/?")) {
            List<JsonObject> list = new ArrayList<JsonObject>(database);
            Collections.sort(list, new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) {
                    return str(a, "Titolo").compareToIgnoreCase(str(b, "Titolo"));
                }
            });
            json(ex, nodes(list));
        } else if ((m = GAME.matcher(path)).matches()) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject g : giochi) {
                if (g.get("Tid").getAsInt() == Integer.parseInt(m.group(1))) list.add(g);
            }
            json(ex, nodes(list));
        } else if ((m = FULL.matcher(path)).matches()) {
            JsonObject n = byNid(m.group(1));
            if (n == null) { notFound(ex); return; }
            String t = str(n, "Titolo");
            html(ex, "<html><head><title>" + t + "</title></head><body><h1>" + t + "</h1>" + str(n, "Body") + "</body></html>");
        } else if ((m = BODY.matcher(path)).matches()) {
            JsonObject n = byNid(m.group(1));
            if (n == null) { notFound(ex); return; }
            html(ex, (m.group(2) == null ? "<h2>" + str(n, "Titolo") + "</h2>" : "") + str(n, "Body"));
        } else if ((m = IMAGES.matcher(path)).matches()) {
            JsonObject n = byNid(m.group(1));
            JsonElement images = n == null ? null : n.get("Images");
            json(ex, images == null ? new JsonArray() : images);
        } else if (path.matches("/api/node/by_path/?")) {
            String wanted = param(params, "path");
            for (JsonObject n : all) {
                if (wanted != null && str(n, "FullUrl").replaceFirst("^https?://[^/]+", "").equals(wanted)) {
                    json(ex, nodes(Collections.singletonList(n)));
                    return;
                }
            }
            notFound(ex);
        } else if ((m = IMAGE_FILE.matcher(path)).matches() && new File(IMAGES_DIR, m.group(1)).isFile()) {
            send(ex, 200, "image/png", Files.readAllBytes(new File(IMAGES_DIR, m.group(1)).toPath()));
        } else {
            notFound(ex);
        }
    }

    /** News with the requested types and nid bounds, in the given year/month (0 = any), newest first. */
    private List<JsonObject> filterNews(List<String[]> params, int year, int month) {
        List<String> types = new ArrayList<String>();
        for (String[] p : params) {
            if (p[0].equals("type[]")) types.add(p[1]);
        }
        String gt = param(params, "nid_gt"), lt = param(params, "nid_lt");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject n : news) {
            int nid = n.get("Nid").getAsInt();
            String data = str(n, "Data"); // "2026-12-10T08:04:42+0100"
            if ((types.isEmpty() || types.contains(str(n, "Tipo")))
                    && (gt == null || nid > Integer.parseInt(gt))
                    && (lt == null || nid < Integer.parseInt(lt))
                    && (year == 0 || (Integer.parseInt(data.substring(0, 4)) == year
                            && Integer.parseInt(data.substring(5, 7)) == month))) {
                list.add(n);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return b.get("Nid").getAsInt() - a.get("Nid").getAsInt();
            }
        });
        return list.subList(0, Math.min(PAGE_SIZE, list.size()));
    }

    /** {"nodes":[{"node":{...}}]} with the node fields only (no Body, no Images). */
    private static JsonObject nodes(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject n : list) {
            JsonObject fields = new JsonObject();
            for (Map.Entry<String, JsonElement> e : n.entrySet()) {
                if (!e.getKey().equals("Body") && !e.getKey().equals("Images")) fields.add(e.getKey(), e.getValue());
            }
            JsonObject wrapper = new JsonObject();
            wrapper.add("node", fields);
            array.add(wrapper);
        }
        JsonObject result = new JsonObject();
        result.add("nodes", array);
        return result;
    }

    private JsonObject byNid(String nid) {
        for (JsonObject n : all) {
            if (n.get("Nid").getAsString().equals(nid)) return n;
        }
        return null;
    }

    /** Query pairs with URL-decoded keys and values, in order (repeated keys kept). */
    private static List<String[]> params(String rawQuery) throws IOException {
        List<String[]> list = new ArrayList<String[]>();
        if (rawQuery == null) return list;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            list.add(new String[] {URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8")});
        }
        return list;
    }

    private static String param(List<String[]> params, String key) {
        for (String[] p : params) {
            if (p[0].equals(key)) return p[1];
        }
        return null;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    private static String str(JsonObject n, String key) { return n.has(key) ? n.get(key).getAsString() : ""; }

    private void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes("UTF-8"));
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", body.getBytes("UTF-8"));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "non trovato".getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
