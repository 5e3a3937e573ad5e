/*
 * Wraps Firebase Analytics logging: a screen goes out as "screen_view" with its name under
 * "screen_name", and any other action as an event named by the action, with no parameters.
 */
package com.miralia.demo.FirebaseUtils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's screen and action events to Firebase Analytics.
 */
public class FBAnalytics {

    public static void sendScreenEvent(String screenName, Context context) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        FirebaseAnalytics.getInstance(context).logEvent("screen_view", params);
    }

    public static void sendActionEvent(String action, Context context) {
        FirebaseAnalytics.getInstance(context).logEvent(action, new Bundle());
    }
}
