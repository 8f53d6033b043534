/*
 * Stand-in for the game platform's server (accounts, verify codes, orders, config, messages,
 * reports). The real server is not reachable here, so this small HTTP server runs on loopback and
 * keeps its data in memory; every answer is computed from the request and that data.
 * It speaks the form the SDK's HttpProxy uses: a form POST to /api with an "action" parameter,
 * answered with {"status":1|0,"msg":"...","data":...}. GET /files/NAME serves stubs/server/files
 * and whatever a run or test put there.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class PlatformServer {
    /** One action: the request's parameters in, the answer's JSON text out. */
    public interface Action {
        String handle(Map<String, String> params) throws Exception;
    }

    private static PlatformServer running;
    private final HttpServer http;
    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    /** Switches a run or test sets to steer answers, e.g. "new_version". */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /** Files served under /files/, by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Every request received, in order: its parameters. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    private PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api", this::api);
        http.createContext("/files/", this::file);
        SystemActions.register(this);
        AccountActions.register(this);
        PayActions.register(this);
        ReportActions.register(this);
        LoginActions.register(this);
        UserCenterActions.register(this);
    }

    /** Starts the server on the port of the app's server setting, once per process. */
    public static synchronized PlatformServer start() throws Exception {
        if (running == null) {
            String config = new String(Files.readAllBytes(new File("src/main/assets/gm_config.json").toPath()), StandardCharsets.UTF_8);
            URI uri = URI.create(new JSONObject(config).getJSONObject("server").getString("url"));
            running = new PlatformServer(uri.getPort());
            File dir = new File("stubs/server/files");
            File[] list = dir.listFiles();
            if (list != null) {
                for (File f : list) {
                    running.files.put(f.getName(), Files.readAllBytes(f.toPath()));
                }
            }
            running.http.start();
        }
        return running;
    }

    /** Forgets all data and switches, so a test starts from nothing. */
    public void reset() {
        settings.clear();
        requests.clear();
        for (Object state : stores.values()) {
            if (state instanceof Map) {
                ((Map<?, ?>) state).clear();
            } else if (state instanceof List) {
                ((List<?>) state).clear();
            }
        }
    }

    private final Map<String, Object> stores = new ConcurrentHashMap<>();

    /** A named in-memory store (a map or list) that reset() empties. */
    @SuppressWarnings("unchecked")
    public <T> T store(String name, T empty) {
        Object existing = stores.putIfAbsent(name, empty);
        return existing == null ? empty : (T) existing;
    }

    public void on(String action, Action handler) {
        actions.put(action, handler);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static String ok(Object data) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("status", 1);
        answer.put("msg", "ok");
        answer.put("data", data == null ? JSONObject.NULL : data);
        return answer.toString();
    }

    public static String fail(String msg) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("status", 0);
        answer.put("msg", msg);
        return answer.toString();
    }

    private void api(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Map<String, String> params = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            requests.add(params);
            Action action = actions.get(params.get("action"));
            answer = action == null ? fail("unknown action " + params.get("action")) : action.handle(params);
        } catch (Exception e) {
            answer = "{\"status\":0,\"msg\":\"server error: " + e + "\"}";
        }
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] data = files.get(name);
        if (data == null) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, data);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    static Map<String, String> parse(String body) throws Exception {
        Map<String, String> params = new ConcurrentHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
