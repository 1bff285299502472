/*
 * The local backend's record store (stand-in for the servers' databases): named collections of rows
 * (string-keyed maps), each seeded from stubs/data/<collection>.json (a JSON array of objects) when first
 * used. What the app creates is stored and comes back in lists and details; updates and deletes stick.
 */
package localbackend;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {
    /** Where the seed files lie; the build runs from the project root. */
    static final File DATA_DIR = new File(System.getProperty("localbackend.data", "stubs/data"));

    private final Map<String, List<Map<String, Object>>> collections = new HashMap<>();
    private long nextId = 1000;

    /** The live rows of a collection (seeded on first use); callers synchronize on the store to change them. */
    public synchronized List<Map<String, Object>> rows(String collection) {
        return collections.computeIfAbsent(collection, Store::seed);
    }

    public synchronized List<Map<String, Object>> find(String collection, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows(collection)) {
            if (filter.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row whose field equals value (compared as strings), or null. */
    public synchronized Map<String, Object> first(String collection, String field, Object value) {
        for (Map<String, Object> row : rows(collection)) {
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    public synchronized Map<String, Object> insert(String collection, Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<>(row);
        rows(collection).add(copy);
        return copy;
    }

    public synchronized int delete(String collection, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> rows = rows(collection);
        int before = rows.size();
        rows.removeIf(filter);
        return before - rows.size();
    }

    /** A fresh number for a new record's key. */
    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** rows[skip, skip + top) of a list; top <= 0 means all the rest. */
    public static <T> List<T> page(List<T> rows, int skip, int top) {
        int from = Math.min(Math.max(skip, 0), rows.size());
        int to = top <= 0 ? rows.size() : Math.min(rows.size(), from + top);
        return new ArrayList<>(rows.subList(from, to));
    }

    private static List<Map<String, Object>> seed(String collection) {
        File file = new File(DATA_DIR, collection + ".json");
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            List<Map<String, Object>> rows = LocalBackend.GSON.fromJson(text,
                    new TypeToken<List<LinkedHashMap<String, Object>>>() { }.getType());
            return rows == null ? new ArrayList<>() : rows;
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + file, e);
        }
    }
}
