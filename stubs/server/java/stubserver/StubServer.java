// Stand-in for the app's backend (see README): a JDK HTTP server over an in-memory store.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

/**
 * Serves the endpoints that Routes registers. Start on its own with {@link #main}, or in-process
 * with {@link #start(int, Path)} (port 0 = a free port).
 */
public class StubServer {

    public final Store store;
    private final Api api = new Api();
    private final HttpServer http;

    private StubServer(int port, Path seed) throws IOException {
        store = new Store(seed);
        Routes.register(api);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public static StubServer start(int port, Path seed) throws IOException {
        return new StubServer(port, seed);
    }

    /** The seed file beside the sources: stubs/server/seed.txt under the working directory. */
    public static Path defaultSeed() {
        return Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.txt"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL for the app's server_url setting. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JSONObject params = new JSONObject(true);
            addForm(params, ex.getRequestURI().getRawQuery());
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (contentType.contains("x-www-form-urlencoded")) {
                addForm(params, text);
            } else if (text.startsWith("{")) {
                params.putAll(JSON.parseObject(text));
            }
            Object data = params.get("data");
            if (data instanceof String && ((String) data).trim().startsWith("{")) {
                params.putAll(JSON.parseObject((String) data));
            }
            Api.Endpoint endpoint = api.find(path);
            Api.Reply reply;
            if (endpoint == null) {
                status = 404;
                System.err.println("stubserver: no endpoint " + path);
                reply = Api.Reply.fail("no such endpoint: " + path);
            } else {
                synchronized (store) {
                    reply = endpoint.handle(new Api.Call(path, params, body, contentType, store));
                }
            }
            if (reply.raw != null) {
                out = reply.raw;
                type = reply.rawType;
            } else {
                out = reply.json().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Api.Reply.fail("server error: " + e).json().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void addForm(JSONObject params, String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** Usage: StubServer [port (default 8097)] [seed file (default stubs/server/seed.txt)] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8097;
        Path seed = args.length > 1 ? Paths.get(args[1]) : defaultSeed();
        StubServer server = start(port, seed);
        System.out.println("stubserver: serving " + seed + " at " + server.url());
    }
}
