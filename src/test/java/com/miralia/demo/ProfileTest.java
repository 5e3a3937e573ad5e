/*
 * Drives the profile screen shown inside MainActivity from the record stored under users/<uid>.
 * One test checks which rows show, how the link rows open, and that later writes to the record
 * restyle the open screen until the user switches to the schedule. Another checks that a user with
 * no record is not left behind a dialog. The last edits through SignUpDetailActivity and checks
 * that the save keeps fields the form never showed.
 */
package com.miralia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralia.demo.Login.SignUpDetailActivity;
import com.miralia.demo.Models.ModelUser;
import com.miralia.demo.Utils.ColorDataHolder;
import com.miralia.demo.ViewControllers.Activities.MainActivity;

import org.junit.Test;

public class ProfileTest extends AppTestBase {

    /**
     * Writes the record before signing in, so it already exists when the profile opens, and waits
     * with idle() before handing the activity back for asserts.
     */
    private MainActivity openProfile(ModelUser user) {
        database.getReference("users").child(uid).setValue(user);
        MainActivity main = signIn();
        main.showProfile(null);
        idle();
        return main;
    }

    /**
     * Every field is filled except phone and imageUrl, so the phone row starts hidden and the
     * photo starts without an image address.
     */
    private static ModelUser ana() {
        ModelUser user = new ModelUser();
        user.name = "Ana";
        user.company = "Acme";
        user.email = "ana@example.org";
        user.linkedin = "ana-dev";
        user.site = "example.org";
        return user;
    }

    @Test
    public void showsTheRecordHidesEmptyRowsAndOpensTheLinks() {
        ModelUser user = ana();
        MainActivity main = openProfile(user);
        assertEquals("Ana", text(main, R.id.my_profile_name));
        assertEquals("Acme", text(main, R.id.my_profile_company));
        // The name is drawn in the palette's primary colour, not a fixed one.
        assertEquals(ColorDataHolder.getInstance(main).primaryColor, ((TextView) main.findViewById(R.id.my_profile_name)).getCurrentTextColor());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_profile_emailbox_field).getVisibility());
        // phone was never set in ana(), so its row is GONE rather than shown empty.
        assertEquals(View.GONE, main.findViewById(R.id.my_profile_phone_field).getVisibility());
        // With no imageUrl, the photo view carries a colour filter.
        assertNotNull(((ImageView) main.findViewById(R.id.my_profile_photo)).getColorFilter());
        // Opening the profile logs one screen_view event that names the fragment.
        assertTrue(events().contains("screen_view MyProfileFragment"));

        main.findViewById(R.id.my_profile_linkedin_field).performClick();
        Intent linkedin = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, linkedin.getAction());
        // The stored value "ana-dev" is only a handle; it is appended to the LinkedIn profile path
        // rather than opened as it stands.
        assertEquals("https://www.linkedin.com/in/ana-dev", linkedin.getDataString());
        main.findViewById(R.id.my_profile_external_link_field).performClick();
        // A site stored without a scheme gets an http scheme put in front before it is opened.
        assertEquals("http://example.org", shadowOf(main).getNextStartedActivity().getDataString());

        // An empty string counts as no value, so the email row hides on this update just as the
        // unset phone row does.
        user.email = "";
        // Setting imageUrl switches the photo to a loaded image, which drops the colour filter
        // checked below.
        user.imageUrl = "file:///sdcard/ana.png";
        database.getReference("users").child(uid).setValue(user);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.my_profile_emailbox_field).getVisibility());
        // The photo goes through Universal Image Loader, untinted.
        assertNull(((ImageView) main.findViewById(R.id.my_profile_photo)).getColorFilter());

        // Once the profile is left, a change of the record no longer reaches its views.
        TextView name = main.findViewById(R.id.my_profile_name);
        // The name view was captured before the switch, so the assert below reads the old
        // fragment's view after the schedule has replaced it.
        main.showSchedule(null);
        user.name = "Ana Lima";
        database.getReference("users").child(uid).setValue(user);
        idle();
        assertEquals("Ana", name.getText().toString());
    }

    @Test
    public void aUserWithoutARecordIsNotLeftWaiting() {
        // No record is written under users/<uid>, so the profile loads against an empty node.
        MainActivity main = signIn();
        main.showProfile(null);
        idle();
        // Even though no record ever arrives, no dialog may be left showing.
        assertFalse(anyDialogShowing());
    }

    @Test
    public void editsTheProfileAndKeepsWhatTheFormDoesNotShow() {
        ModelUser user = ana();
        user.imageUrl = "file:///sdcard/ana.png";
        MainActivity main = openProfile(user);
        main.findViewById(R.id.myProfileEdit).performClick();
        // peekNextStartedActivity reads the intent without removing it, so next() below still
        // finds it.
        Intent edit = shadowOf(main).peekNextStartedActivity();
        // The fromEdit extra tells the form it is editing an existing profile; the form opens
        // already filled, as the company field shows.
        assertTrue(edit.getBooleanExtra("fromEdit", false));
        SignUpDetailActivity details = next(main, SignUpDetailActivity.class);
        assertEquals("Acme", text(details, R.id.signUpCompany));

        type(details, R.id.signUpName, "Ana Lima");
        type(details, R.id.signUpPhone, "555 0100");
        // Saving closes the form and writes the record back under the same uid.
        details.saveDetails(null);
        assertTrue(details.isFinishing());
        ModelUser saved = read("users/" + uid).getValue(ModelUser.class);
        assertEquals("Ana Lima", saved.name);
        // imageUrl and email are not typed into the form, yet both survive the save instead of
        // being blanked.
        assertEquals("file:///sdcard/ana.png", saved.imageUrl);
        assertEquals("ana@example.org", saved.email);
        // The profile still open in main picks up the saved record: it shows the new name, and the
        // phone row now appears because phone is no longer empty.
        assertEquals("Ana Lima", text(main, R.id.my_profile_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_profile_phone_field).getVisibility());
    }
}
