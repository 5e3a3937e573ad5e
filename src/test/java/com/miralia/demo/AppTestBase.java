/*
 * Base for Robolectric tests that drive the app as a user would. Before each test the static
 * instance fields of the database, auth, analytics and color holders are cleared, so every test
 * gets new services and a new palette listener. One account is then created and signed out, so
 * tests start at the login form. Helpers start activities, follow started intents, type into
 * fields, and read dialogs, stored data, logged events and list rows. idle must run after any step
 * that posts work to the main looper.
 */
package com.miralia.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.miralia.demo.Login.LoginActivity;
import com.miralia.demo.Utils.ColorDataHolder;
import com.miralia.demo.ViewControllers.Activities.MainActivity;
import com.miralia.demo.ViewControllers.Activities.Questions.QuestionsListActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Fresh in-memory services for every test, and the steps a user takes through the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected FirebaseDatabase database;
    protected FirebaseAuth auth;
    protected String uid;

    @Before
    public void freshServices() throws Exception {
        for (Class<?> type : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class, FirebaseAnalytics.class, ColorDataHolder.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        QuestionsListActivity.questionKey = null;
        database = FirebaseDatabase.getInstance();
        auth = FirebaseAuth.getInstance();
        // Signing out leaves the account in place, so signIn starts from the login form with valid
        // credentials to use.
        uid = auth.createUserWithEmailAndPassword("ana@example.org", "secret1").getResult().getUser().getUid();
        auth.signOut();
    }

    protected static void idle() {
        // Runs everything queued on the main looper, so posted callbacks finish before the test
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that from asked for, checking it is of that type; the intent crosses a parcel as on a device. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        // The parcel round trip makes an extra that cannot be parceled fail here as it would on a
        // device.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return start(type, Intent.CREATOR.createFromParcel(parcel));
    }

    /** Signs in on the launcher screen as a user does, with this password. */
    protected static LoginActivity signIn(String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.loginEmail, "ana@example.org");
        type(login, R.id.loginPassword, password);
        // signIn ignores its view, so null is passed.
        login.signIn(null);
        idle();
        return login;
    }

    /** Signs in with the right password and returns the main screen. */
    protected static MainActivity signIn() {
        return next(signIn("secret1"), MainActivity.class);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog has been dismissed.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    protected static boolean anyDialogShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) return true;
        }
        return false;
    }

    /** What the database holds at path, read as the app reads it. */
    protected DataSnapshot read(String path) {
        final DataSnapshot[] read = new DataSnapshot[1];
        // The listener stays registered. The method returns what was delivered while idling, or
        // null if nothing was delivered.
        database.getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return read[0];
    }

    /** The analytics events kept so far, as "name screen" or "name". */
    protected static List<String> events() {
        List<String> events = new ArrayList<>();
        for (Pair<String, Bundle> event : FirebaseAnalytics.getInstance(null).events) {
            // Example: a screen event for "Login" gives "screen_view Login"; an action event has
            // no screen_name, so the trailing space is trimmed away.
            events.add((event.first + " " + event.second.getString("screen_name", "")).trim());
        }
        return events;
    }

    /** Binds every row of the list as it shows, returning the rows' views. */
    @SuppressWarnings("unchecked")
    protected static List<RecyclerView.ViewHolder> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every row gets its own new holder of view type 0, and all rows are bound, however
            // many the screen would show.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(holder);
        }
        return rows;
    }

    protected static String rowText(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
