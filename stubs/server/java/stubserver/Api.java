// Stand-in for the backend's routing: endpoints by path, request parameters, the reply envelope.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Endpoints by path. Every reply is {"code": true|false, "Message": "...", "ResultJson": ...}.
 * Parameters arrive merged in {@link Call#params}: the query string, a JSON body, form fields, and
 * the fields of a form field "data" that holds a JSON object.
 */
public class Api {

    public interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    private final Map<String, Endpoint> exact = new LinkedHashMap<>();
    private final Map<String, Endpoint> prefixes = new LinkedHashMap<>();

    /** Registers an endpoint: "/api/X/Y/z", or a prefix ending in "*" ("/api/Doc/Upload/*"). */
    public void post(String path, Endpoint endpoint) {
        if (path.endsWith("*")) {
            prefixes.put(path.substring(0, path.length() - 1), endpoint);
        } else if (exact.put(path, endpoint) != null) {
            throw new IllegalStateException("registered twice: " + path);
        }
    }

    Endpoint find(String path) {
        Endpoint e = exact.get(path);
        if (e != null) {
            return e;
        }
        for (Map.Entry<String, Endpoint> p : prefixes.entrySet()) {
            if (path.startsWith(p.getKey())) {
                return p.getValue();
            }
        }
        return null;
    }

    /** One request: its path, merged parameters, raw body and the store. */
    public static class Call {
        public final String path;
        public final JSONObject params;
        public final byte[] body;
        public final String contentType;
        public final Store store;

        Call(String path, JSONObject params, byte[] body, String contentType, Store store) {
            this.path = path;
            this.params = params;
            this.body = body;
            this.contentType = contentType;
            this.store = store;
        }

        /** A parameter as text ("" when absent). */
        public String str(String key) {
            Object v = params.get(key);
            return v == null ? "" : v.toString();
        }

        /** A parameter as a number, or def when absent or not a number. */
        public int integer(String key, int def) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The page of rows asked for by PageIndex/pageIndex and PageSize/pageSize: {total, data}. */
        public JSONObject page(java.util.List<?> rows) {
            int index = integer("PageIndex", integer("pageIndex", 1));
            int size = integer("PageSize", integer("pageSize", 10));
            return Store.page(rows, index, size);
        }
    }

    /** A reply: the envelope, or raw bytes (files). */
    public static class Reply {
        final boolean code;
        final String message;
        final Object result;
        final byte[] raw;
        final String rawType;

        private Reply(boolean code, String message, Object result, byte[] raw, String rawType) {
            this.code = code;
            this.message = message;
            this.result = result;
            this.raw = raw;
            this.rawType = rawType;
        }

        public static Reply ok(Object result) {
            return new Reply(true, "成功", result, null, null);
        }

        public static Reply ok(Object result, String message) {
            return new Reply(true, message, result, null, null);
        }

        public static Reply fail(String message) {
            return new Reply(false, message, "", null, null);
        }

        public static Reply raw(String contentType, byte[] bytes) {
            return new Reply(true, "", null, bytes, contentType);
        }

        String json() {
            JSONObject out = new JSONObject(true);
            out.put("code", code);
            out.put("Message", message);
            out.put("ResultJson", result == null ? "" : result);
            return JSON.toJSONString(out);
        }
    }
}
