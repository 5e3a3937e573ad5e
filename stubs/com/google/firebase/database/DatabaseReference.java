// Stand-in for the Firebase Realtime Database client's reference (not served on Maven Central);
// see FirebaseDatabase.
package com.google.firebase.database;

import com.google.gson.Gson;

public class DatabaseReference extends Query {
    private static long lastPushTime;

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, this.path + "/" + path);
    }

    /** A child with a new key; keys pushed later sort after earlier ones. */
    public DatabaseReference push() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        // Keys here are a dash and thirteen zero-padded digits of milliseconds, unlike Firebase's
        // twenty-character push IDs, which add random characters.
        return child(String.format("-%013d", lastPushTime));
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public void setValue(Object value) {
        database.write(path, new Gson().toJsonTree(value));
    }

    public void removeValue() {
        database.write(path, null);
    }
}
