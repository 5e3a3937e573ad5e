/*
 * Settings menu that opens the change-password screen and signs the user out of both Firebase and
 * Facebook login before restarting at the login screen. It also opens help, privacy-policy and
 * terms pages in an external viewer after logging an analytics event. The toolbar and every text
 * row are colored from ColorDataHolder. setColors runs again on the color-change broadcast while
 * the screen is resumed.
 */
package com.miralia.demo.ViewControllers.Activities.Settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.miralia.demo.FirebaseUtils.FBAnalytics;
import com.miralia.demo.Login.LoginActivity;
import com.miralia.demo.R;
import com.miralia.demo.Utils.ColorDataHolder;
import com.miralia.demo.Utils.Utils;

public class SettingsActivity extends AppCompatActivity {
    Activity activity = this;

    private TextView toolbarTitle;
    private Toolbar toolbar;

    private TextView changePassword;
    /**
     * Only colored in this class; it has no click handler or text set here.
     */
    private TextView eventName;
    private TextView help;
    private TextView policy;
    private TextView terms;
    private TextView logout;

    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // Fetched before the click listeners are attached, since logout uses it.
        mAuth = FirebaseAuth.getInstance();

        getViews();
        setColors();


        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(Utils.changeDrawableColor(this, R.drawable.ic_arrow_back, ColorDataHolder.getInstance(activity).navbarFontColor));


        toolbarTitle.setText(getResources().getString(R.string.settings));

        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, ChangePasswordActivity.class));
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both sign-outs run before navigation, so the login screen starts with no
                // Firebase or Facebook session. startActivities launches LoginActivity with
                // new-task and clear-task flags, which replaces the whole back stack so Back
                // cannot return here.
                mAuth.signOut();
                LoginManager.getInstance().logOut();
                Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                TaskStackBuilder.create(SettingsActivity.this)
                        .addNextIntent(intent)
                        .startActivities();
            }
        });

        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three links logs the same "Informative" event, so analytics cannot
                // tell them apart. It then hands the page address to whatever app handles
                // ACTION_VIEW, and startActivity throws if none does.
                FBAnalytics.sendActionEvent("Informative", activity);
                Uri uri = Uri.parse("http://www.app-vendor.example/privacy-policy.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FBAnalytics.sendActionEvent("Informative", activity);
                Uri uri = Uri.parse("http://www.app-vendor.example/terms-of-use.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FBAnalytics.sendActionEvent("Informative", activity);
                Uri uri = Uri.parse("https://www.app-vendor.example/ajuda");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private BroadcastReceiver colorChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setColors();
        }
    };


    @Override
    public void onResume() {
        // Balanced by the unregister in onPause. Broadcasts sent while the screen is paused are
        // missed.
        activity.registerReceiver(colorChange, new IntentFilter("INTENT_COLOR_CHANGE"));
        super.onResume();
    }

    @Override
    public void onPause() {
        activity.unregisterReceiver(colorChange);
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    private void getViews(){
        changePassword = (TextView) findViewById(R.id.settingsChangePassword);
        eventName = (TextView) findViewById(R.id.settingsEventName);
        toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        logout = (TextView)findViewById(R.id.settingsLogout);
        policy = (TextView) findViewById(R.id.settingsPolicy);
        terms = (TextView)findViewById(R.id.settingsTerms);
        help = (TextView)findViewById(R.id.settingsHelp);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
    }

    /**
     * Setting the navigation icon again here lets a theme change retint the arrow first set by
     * setHomeAsUpIndicator in onCreate. All six text rows share the current fontColor.
     */
    private void setColors(){
        int fontColor = ColorDataHolder.getInstance(activity).fontColor;
        toolbar.setBackgroundColor(ColorDataHolder.getInstance(this).primaryColor);
        toolbarTitle.setTextColor(ColorDataHolder.getInstance(activity).navbarFontColor);
        toolbar.setNavigationIcon(Utils.changeDrawableColor(this, R.drawable.ic_arrow_back, ColorDataHolder.getInstance(activity).navbarFontColor));
        Utils.setColorStatusBarPrimaryColor(this);

        changePassword.setTextColor(fontColor);
        eventName.setTextColor(fontColor);
        logout.setTextColor(fontColor);
        policy.setTextColor(fontColor);
        terms.setTextColor(fontColor);
        help.setTextColor(fontColor);

    }
}
