// Stub server: stands in for the app's two backends, its social server and its shop server, which can't
// be had (notes/protocol.md). One Java program on this machine: HTTP on 127.0.0.1, every call a POST whose
// raw body is URL-encoded, encrypted JSON (RequestCipher); replies plain JSON in the app's envelopes.
//   POST /app/V2/<Name>Servlet[?encrypt=1]  social servlets, reply {"success", "errcode", "message", fields...}
//   POST /shop/api                          shop methods, body {"method", "params"}, reply {"success", "result"}
//                                           or {"success": false, "error": {"errcode", "message"}}
//   POST /pay/balance, /pay/charge          payment URLs (their endpoints write the whole reply)
//   POST /upyun/<bucket>, GET any path      uploads and images (Uploads), also as a proxy for the CDN hosts
//   GET /MShop/order/ExpressForAPP2         an order's shipping page (ExpressPage)
//   POST /app/V2/LogServlet?ui=             crash logs, multipart (LogServlet)
// main takes its port from the settings file that points the app here; tests call start(0).
package server;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StubServer implements HttpHandler {

    /** The online parameters that point the app at this server (paths from the project root). */
    public static final String SETTINGS = "src/main/assets/online_params.properties";
    public static final String CATALOGUE = "stubs/server/catalogue.json";
    public static final int DEFAULT_PORT = 8765;

    public final State state;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final HttpServer http;

    public static void main(String[] args) throws Exception {
        StubServer s = start(settingsPort());
        log("stub server on http://127.0.0.1:" + s.port() + "/ with " + s.endpoints.size() + " calls");
    }

    /** Starts a server with the shipped catalogue on 127.0.0.1; port 0 takes a free port (see port()). */
    public static StubServer start(int port) throws Exception {
        return new StubServer(port);
    }

    private StubServer(int port) throws Exception {
        state = new State(Paths.get(CATALOGUE));
        register();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        // No executor: calls are answered one at a time, so the state needs no locks.
        http.start();
    }

    /**
     * Test hook: false while the phone's network is down (a test's own call): calls reach nothing, each
     * connection closes unanswered.
     */
    public volatile boolean reachable = true;

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to the mobile and not yet used, as a person reads it in the log. */
    public String smsCode(String ic, String mobile) {
        return state.smsCode(ic, mobile);
    }

    public static void log(String line) {
        System.out.println("[stub server] " + line);
    }

    /** The port of the settings file's host; DEFAULT_PORT when the file is absent. */
    static int settingsPort() throws IOException {
        Path p = Paths.get(SETTINGS);
        if (!Files.exists(p)) {
            log(SETTINGS + " is absent: port " + DEFAULT_PORT);
            return DEFAULT_PORT;
        }
        Properties settings = new Properties();
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            settings.load(r);
        }
        int port = URI.create(settings.getProperty("host", "")).getPort();
        return port > 0 ? port : DEFAULT_PORT;
    }

    /** The registry: every top-level class of this package that implements Endpoint, one instance each. */
    private void register() throws Exception {
        Path dir = Paths.get(StubServer.class.getResource("StubServer.class").toURI()).getParent();
        try (DirectoryStream<Path> classes = Files.newDirectoryStream(dir, "*.class")) {
            for (Path f : classes) {
                String name = f.getFileName().toString().replace(".class", "");
                Class<?> c = Class.forName("server." + name);
                if (name.contains("$") || c.isInterface() || !Endpoint.class.isAssignableFrom(c))
                    continue;
                Endpoint e = (Endpoint) c.getDeclaredConstructor().newInstance();
                for (String key : e.names())
                    endpoints.put(key, e);
            }
        }
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            if (!reachable)
                return;
            if ("GET".equals(x.getRequestMethod()) && path.equals(ExpressPage.PATH))
                ExpressPage.get(this, x);
            else if ("GET".equals(x.getRequestMethod()))
                Uploads.get(this, x, path);
            else if (path.startsWith("/upyun/"))
                Uploads.post(this, x, path.substring("/upyun".length()));
            else if (path.equals(LogServlet.PATH))
                LogServlet.post(this, x);
            else
                post(x, path);
        } finally {
            x.close();
        }
    }

    private void post(HttpExchange x, String path) throws IOException {
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json;
        try {
            json = JsonParser.parseString(RequestCipher.decrypt(URLDecoder.decode(body, "UTF-8"))).getAsJsonObject();
        } catch (Exception e) {
            log("refused " + path + ": the body does not decrypt to a JSON object");
            send(x, 400, error(false, "400", "请求无法解密"));
            return;
        }
        boolean shop = path.equals("/shop/api"), social = path.startsWith("/app/V2/");
        String name = shop ? (json.has("method") ? json.get("method").getAsString() : "") : path.substring(social ? "/app/V2/".length() : 1);
        Call call = new Call(this, name, shop && json.get("params") != null ? json.getAsJsonObject("params") : json);
        Endpoint endpoint = endpoints.get(name);
        log(name + " " + call.params);
        int status = 200;
        JsonElement out;
        try {
            // A stale token is refused (101) before the call is looked up.
            if ((shop || social) && !call.str("ui").isEmpty())
                call.user();
            if (endpoint == null) {
                status = 404;
                throw new ApiError("404", "no such call: " + name);
            }
            out = envelope(shop, social, endpoint.answer(call));
        } catch (ApiError e) {
            out = error(shop, e.errcode, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = error(shop, "500", e.toString());
        }
        send(x, status, out);
    }

    private static JsonElement envelope(boolean shop, boolean social, JsonElement answer) {
        if (!shop && !social)
            return answer;
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (shop)
            o.add("result", answer == null ? new JsonObject() : answer);
        else if (answer != null)
            for (Map.Entry<String, JsonElement> e : answer.getAsJsonObject().entrySet())
                o.add(e.getKey(), e.getValue());
        return o;
    }

    static JsonObject error(boolean shop, String errcode, String message) {
        JsonObject o = new JsonObject(), e = shop ? new JsonObject() : o;
        o.addProperty("success", false);
        e.addProperty("errcode", errcode);
        e.addProperty("message", message);
        if (shop)
            o.add("error", e);
        return o;
    }

    private static void send(HttpExchange x, int status, JsonElement json) throws IOException {
        send(x, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int status, String contentType, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", contentType);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
    }
}
