// Stand-in for the Firebase Realtime Database client's snapshot (not served on Maven Central): an
// immutable copy of a JSON node; see FirebaseDatabase.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final JsonElement value;
    private final String orderBy;

    DataSnapshot(String key, JsonElement value, String orderBy) {
        this.key = key;
        this.value = value;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        JsonElement node = value;
        for (String name : path.split("/")) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(name) : null;
        }
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), node, null);
    }

    /** Children by key, or by the ordering child's value then key: missing first, numbers, then text. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue(), null));
            }
        }
        Collections.sort(children, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                int byChild = orderBy == null ? 0 : compareValues(a.child(orderBy).value, b.child(orderBy).value);
                // Keys compare as plain text, while the real client puts integer keys first, in
                // numeric order.
                return byChild != 0 ? byChild : a.key.compareTo(b.key);
            }
        });
        return children;
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        int kind = kind(a) - kind(b);
        if (kind != 0 || kind(a) == 0) return kind;
        return kind(a) == 1 ? Double.compare(a.getAsDouble(), b.getAsDouble()) : a.getAsString().compareTo(b.getAsString());
    }

    private static int kind(JsonElement node) {
        // Booleans rank as text and objects as missing, while the real client puts false and true
        // before numbers and objects last.
        if (node == null || !node.isJsonPrimitive()) return 0;
        return node.getAsJsonPrimitive().isNumber() ? 1 : 2;
    }

    /** Long or Double for numbers, Map for objects, as the real client gives them. */
    public Object getValue() {
        if (value == null) return null;
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            double number = value.getAsDouble();
            if (number == Math.rint(number)) return (long) number;
            return number;
        }
        // Gson returns nested numbers as Double, while the real client gives whole ones as Long.
        return new Gson().fromJson(value, Object.class);
    }

    public <T> T getValue(Class<T> type) {
        return value == null ? null : new Gson().fromJson(value, type);
    }
}
