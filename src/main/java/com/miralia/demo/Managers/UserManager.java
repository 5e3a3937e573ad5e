/*
 * Gives the database node of one user's record as a Query that listeners can read.
 */
package com.miralia.demo.Managers;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

/**
 * Database queries of the users' records.
 */
public class UserManager {

    public Query getUserById(String uid) {
        return FirebaseDatabase.getInstance().getReference("users").child(uid);
    }
}
