// Replacement for the Firebase Realtime Database client (not served on Maven Central): one JSON
// tree in memory. Value listeners get the current value and then every change below or above
// their path, delivered later on the main thread as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps all data in this process's memory only, unlike Firebase, which syncs with its server, so
 * nothing survives a restart.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final JsonObject root = new JsonObject();
    final List<Query> listening = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * Needs no initialized FirebaseApp, unlike Firebase, whose getInstance throws
     * IllegalStateException without one.
     */
    public static FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    JsonElement read(String path) {
        JsonElement node = root;
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            if (!node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(key);
            if (node == null) return null;
        }
        return node;
    }

    /** Writes value (null removes) at path, drops parents left empty, then tells the listeners. */
    void write(String path, JsonElement value) {
        String[] keys = path.split("/");
        JsonObject node = root;
        List<JsonObject> parents = new ArrayList<>();
        for (int i = 0; i < keys.length - 1; i++) {
            parents.add(node);
            JsonElement child = node.get(keys[i]);
            if (child == null || !child.isJsonObject()) {
                if (value == null) return;
                child = new JsonObject();
                node.add(keys[i], child);
            }
            node = child.getAsJsonObject();
        }
        if (value == null || value.isJsonNull()) {
            node.remove(keys[keys.length - 1]);
            for (int i = parents.size() - 1; i >= 0 && node.size() == 0; i--) {
                parents.get(i).remove(keys[i]);
                node = parents.get(i);
            }
        } else {
            node.add(keys[keys.length - 1], value);
        }
        for (Query query : new ArrayList<>(listening)) {
            if (path.startsWith(query.path + "/") || query.path.startsWith(path + "/") || query.path.equals(path)) {
                deliver(query);
            }
        }
    }

    void deliver(final Query query) {
        final DataSnapshot snapshot = query.snapshot();
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                for (ValueEventListener listener : new ArrayList<>(query.listeners)) {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }
}
