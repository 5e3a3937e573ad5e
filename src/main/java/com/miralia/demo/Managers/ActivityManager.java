/*
 * Builds the database query for one activity's questions, sorted by their likesCount field.
 */
package com.miralia.demo.Managers;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

/**
 * Database queries of the event's activities.
 */
public class ActivityManager {

    /**
     * The questions of one activity, least liked first.
     */
    public Query getQuestionsQuery(String activityKey) {
        // A query, not a read: nothing is fetched until a listener is added.
        return FirebaseDatabase.getInstance().getReference("questions").child(activityKey).orderByChild("likesCount");
    }
}
