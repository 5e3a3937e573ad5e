/*
 * Checks the settings screen. Its informational rows each open a web page and log an event, and
 * logging out ends the session and restarts at the login launcher. The change-password form checks
 * its fields in a fixed order: new password, then the confirmation, then an empty old password. It
 * reaches the auth service only after that, where a wrong old password and a right one end in
 * different dialogs.
 */
package com.miralia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.miralia.demo.Login.LoginActivity;
import com.miralia.demo.ViewControllers.Activities.MainActivity;
import com.miralia.demo.ViewControllers.Activities.Settings.ChangePasswordActivity;
import com.miralia.demo.ViewControllers.Activities.Settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class SettingsTest extends AppTestBase {

    private SettingsActivity openSettings() {
        MainActivity main = signIn();
        main.openSettings(null);
        return next(main, SettingsActivity.class);
    }

    @Test
    public void opensThePagesAndLogsOutToTheLauncher() {
        SettingsActivity settings = openSettings();
        // Each row must start a VIEW intent whose data has a host, and the three taps log three
        // "Informative" events.
        for (int row : new int[]{R.id.settingsPolicy, R.id.settingsTerms, R.id.settingsHelp}) {
            settings.findViewById(row).performClick();
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertNotNull(page.getData().getHost());
        }
        assertEquals(3, Collections.frequency(events(), "Informative"));

        // Logout signs out of Firebase Auth and starts LoginActivity with
        // FLAG_ACTIVITY_CLEAR_TASK, which drops the existing back stack.
        settings.findViewById(R.id.settingsLogout).performClick();
        assertNull(auth.getCurrentUser());
        Intent login = shadowOf(settings).peekNextStartedActivity();
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        LoginActivity launcher = next(settings, LoginActivity.class);
        // Once signed out, the launcher stays where it is instead of moving on.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void changesThePasswordOnlyWithTheOldOneAndAValidNewOne() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.settingsChangePassword).performClick();
        ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);

        // "abc" is refused on the new-password field itself, even though the confirmation matches
        // it.
        type(change, R.id.changePasswordNewPassword, "abc");
        type(change, R.id.changePasswordNewPasswordConfirm, "abc");
        change.findViewById(R.id.changePasswordBtn).performClick();
        assertNotNull(((EditText) change.findViewById(R.id.changePasswordNewPassword)).getError());

        // A valid new password against the old "abc" confirmation fails the match check, as a
        // field error and not a dialog.
        type(change, R.id.changePasswordNewPassword, "secret2");
        change.findViewById(R.id.changePasswordBtn).performClick();
        assertNotNull(((EditText) change.findViewById(R.id.changePasswordNewPasswordConfirm)).getError());
        assertFalse(anyDialogShowing());

        // With both new fields agreeing, the empty old password is the next field error.
        type(change, R.id.changePasswordNewPasswordConfirm, "secret2");
        change.findViewById(R.id.changePasswordBtn).performClick();
        assertNotNull(((EditText) change.findViewById(R.id.changePasswordOldPassword)).getError());
        assertFalse(anyDialogShowing());

        // A wrong old password gets through the field checks and comes back as the authError
        // dialog, and the old password still signs in afterwards.
        type(change, R.id.changePasswordOldPassword, "wrong-one");
        change.findViewById(R.id.changePasswordBtn).performClick();
        idle();
        assertEquals(change.getString(R.string.authError), dialogMessage());
        // The auth stub completes its task at once, so isSuccessful can be read without waiting.
        assertTrue(auth.signInWithEmailAndPassword("ana@example.org", "secret1").isSuccessful());

        type(change, R.id.changePasswordOldPassword, "secret1");
        // The right old password leads to the success dialog; pressing its positive button
        // finishes the screen.
        change.findViewById(R.id.changePasswordBtn).performClick();
        idle();
        assertEquals(change.getString(R.string.changePasswordSuccess), dialogMessage());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(change.isFinishing());
        // After the change, only the new password signs in.
        assertFalse(auth.signInWithEmailAndPassword("ana@example.org", "secret1").isSuccessful());
        assertTrue(auth.signInWithEmailAndPassword("ana@example.org", "secret2").isSuccessful());
    }
}
