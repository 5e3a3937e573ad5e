/*
 * The main screen: a toolbar and one container into which the schedule or the profile fragment is
 * swapped, plus a way into settings.
 */
package com.miralia.demo.ViewControllers.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.miralia.demo.R;
import com.miralia.demo.ViewControllers.Activities.Settings.SettingsActivity;
import com.miralia.demo.ViewControllers.Fragments.MyProfileFragment;
import com.miralia.demo.ViewControllers.Fragments.ScheduleFragment;

/**
 * The signed-in user's main screen: the schedule first, the profile, and the way to settings.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // After recreation the fragment manager restores the fragment that was showing, so the
        // schedule is added only on a first start.
        if (savedInstanceState == null) showSchedule(null);
    }

    public void showSchedule(View view) {
        showFragment(new ScheduleFragment());
    }

    public void showProfile(View view) {
        showFragment(new MyProfileFragment());
    }

    public void openSettings(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * replace drops the current fragment and puts nothing on the back stack, so back leaves the
     * activity.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment).commit();
    }
}
