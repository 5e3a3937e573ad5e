/*
 * Checks that the app follows its colour palette. With the settings screen open, writing a new
 * primaryColor under palette must restyle the toolbar without reopening the screen.
 * ColorDataHolder.lighter must move a colour towards white by a given factor.
 */
package com.miralia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;

import com.miralia.demo.Utils.ColorDataHolder;
import com.miralia.demo.ViewControllers.Activities.MainActivity;
import com.miralia.demo.ViewControllers.Activities.Settings.SettingsActivity;

import org.junit.Test;

public class PaletteTest extends AppTestBase {

    @Test
    public void anOpenScreenRestylesWhenThePaletteChanges() {
        MainActivity main = signIn();
        main.openSettings(null);
        SettingsActivity settings = next(main, SettingsActivity.class);
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        assertEquals(settings.getResources().getColor(R.color.primaryColor), ((ColorDrawable) toolbar.getBackground()).getColor());

        // The hex text "#008000" must reach the toolbar as the colour int Color.rgb(0, 128, 0)
        // once idle() has run.
        database.getReference("palette").child("primaryColor").setValue("#008000");
        idle();
        assertEquals(Color.rgb(0, 128, 0), ((ColorDrawable) toolbar.getBackground()).getColor());
        // The schedule below rebinds its rows and takes its spinner down again.
        assertFalse(anyDialogShowing());
    }

    @Test
    public void lighterGoesTowardsWhiteByFactor() {
        // The expected values fit channel + (255 − channel) × factor: 0 gives 153, 25 gives 25 +
        // 230 × 0.6 = 163, and 255 stays 255.
        assertEquals(Color.rgb(153, 163, 255), ColorDataHolder.lighter(Color.rgb(0, 25, 255), 0.6f));
        // A factor of 0 leaves the colour unchanged.
        assertEquals(Color.BLACK, ColorDataHolder.lighter(Color.BLACK, 0f));
    }
}
