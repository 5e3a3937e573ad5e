package com.miralia.demo.ViewControllers.Activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's screens with a support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
