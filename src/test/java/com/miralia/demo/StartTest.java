/*
 * Checks signing in from the login launcher. A wrong or empty password shows the auth error dialog
 * and keeps the user on the login screen. The right password opens MainActivity with the schedule
 * fragment as the signed-in uid. A user who is already signed in and reopens the launcher is sent
 * straight on to MainActivity.
 */
package com.miralia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.miralia.demo.Login.LoginActivity;
import com.miralia.demo.ViewControllers.Activities.MainActivity;
import com.miralia.demo.ViewControllers.Fragments.ScheduleFragment;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void signsInFromTheLauncherAndShowsTheSchedule() {
        LoginActivity login = signIn("wrong-one");
        assertEquals(login.getString(R.string.authError), dialogMessage());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // An empty password ends in the same dialog, even though the auth client throws on empty
        // input rather than failing its task.
        signIn("");
        assertEquals(login.getString(R.string.authError), dialogMessage());

        MainActivity main = signIn();
        // After a good sign-in, the main container holds the schedule.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ScheduleFragment);
        assertEquals(uid, auth.getCurrentUser().getUid());

        // Signed in, the launcher goes straight on.
        next(start(LoginActivity.class, null), MainActivity.class);
    }
}
