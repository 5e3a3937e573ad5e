// Stand-in for the Firebase Realtime Database client's query (not served on Maven Central); see
// FirebaseDatabase.
package com.google.firebase.database;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final String path;
    final String orderBy;
    final List<ValueEventListener> listeners = new ArrayList<>();

    Query(FirebaseDatabase database, String path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(listener);
        if (!database.listening.contains(this)) database.listening.add(this);
        database.deliver(this);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // Drops the listener from every listened query, not only from this one as Firebase does.
        for (Query query : database.listening) query.listeners.remove(listener);
    }

    DataSnapshot snapshot() {
        JsonElement value = database.read(path);
        String key = path.substring(path.lastIndexOf('/') + 1);
        return new DataSnapshot(key, value == null ? null : value.deepCopy(), orderBy);
    }
}
