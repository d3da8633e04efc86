// Stand-in for the backend's database: tables of JSON rows, loaded from seed.txt, kept in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Tables of JSON objects. Rows are live: change a row returned by find/first and later reads see
 * it. Seed lines: {@code table {json}}; blank lines and lines starting with # are skipped.
 */
public class Store {

    private final Path seed;
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private int nextId = 100000;

    public Store(Path seed) throws IOException {
        this.seed = seed;
        reset();
    }

    /** Drops every change and reloads the seed file. */
    public synchronized void reset() throws IOException {
        tables.clear();
        nextId = 100000;
        int n = 0;
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            n++;
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            int space = t.indexOf(' ');
            if (space < 0) {
                throw new IOException(seed + ":" + n + ": expected 'table {json}'");
            }
            JSONObject row = JSON.parseObject(t.substring(space + 1).trim(), Feature.OrderedField);
            rows(t.substring(0, space)).add(row);
        }
    }

    /** The live rows of a table (created empty when new). */
    public synchronized List<JSONObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** Rows where each key equals the value (compared as text): find("users", "UserCode", "u1"). */
    public synchronized List<JSONObject> find(String table, String... keyValues) {
        return where(table, matches(keyValues));
    }

    public synchronized List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first matching row, or null. */
    public synchronized JSONObject first(String table, String... keyValues) {
        List<JSONObject> found = find(table, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds the row; gives it a new "ID" when it has none. Returns the row. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        if (!row.containsKey("ID")) {
            row.put("ID", String.valueOf(nextId++));
        }
        rows(table).add(row);
        return row;
    }

    /** Sets the given fields on every matching row; returns how many rows changed. */
    public synchronized int update(String table, Predicate<JSONObject> test, Map<String, ?> changes) {
        List<JSONObject> found = where(table, test);
        for (JSONObject row : found) {
            row.putAll(changes);
        }
        return found.size();
    }

    public synchronized int delete(String table, Predicate<JSONObject> test) {
        List<JSONObject> found = where(table, test);
        rows(table).removeAll(found);
        return found.size();
    }

    /** A test that each key equals the value, compared as text. */
    public static Predicate<JSONObject> matches(String... keyValues) {
        return row -> {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (!String.valueOf(row.get(keyValues[i])).equals(keyValues[i + 1])) {
                    return false;
                }
            }
            return true;
        };
    }

    /** One page of rows (pageIndex from 1) as {"total": n, "data": [...]}. */
    public static JSONObject page(List<?> rows, int pageIndex, int pageSize) {
        JSONObject out = new JSONObject(true);
        out.put("total", rows.size());
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        out.put("data", from < to ? new ArrayList<>(rows.subList(from, to)) : new ArrayList<>());
        return out;
    }
}
