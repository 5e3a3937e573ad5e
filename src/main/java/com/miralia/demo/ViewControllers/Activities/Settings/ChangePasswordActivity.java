/*
 * Lets a signed-in user change their password. The new password and its confirmation are validated
 * locally, then the old password is verified by signing in again with the account's email, and
 * only after that is the password updated. Success shows a dialog whose OK closes the screen. A
 * failed sign-in shows a fixed auth-error message, and a failed update shows the message Firebase
 * returned. A progress HUD covers both network steps, and colors from ColorDataHolder are applied
 * again on a color-change broadcast while the screen is resumed.
 */
package com.miralia.demo.ViewControllers.Activities.Settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.miralia.demo.R;
import com.miralia.demo.Utils.ColorDataHolder;
import com.miralia.demo.Utils.DialogUtils;
import com.miralia.demo.Utils.FieldValidator;
import com.miralia.demo.Utils.Utils;

public class ChangePasswordActivity extends AppCompatActivity {
    Activity activity = this;
    /**
     * Cast to TextView, which is enough for the getText, setError and hint-color calls made on it.
     */
    TextView oldPassword;
    EditText newPassword;
    EditText newPasswordConfirm;

    RelativeLayout activityContainer;

    TextView changePasswordBtn;
    TextView toolbarTitle;

    FirebaseAuth auth;
    KProgressHUD loading;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);

        // getViews must run before setColors, which uses every view it fetches.
        getViews();
        setColors();

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The arrow uses introFontColor, the same color setColors gives the navigation icon and
        // title.
        getSupportActionBar().setHomeAsUpIndicator(Utils.changeDrawableColor(this, R.drawable.ic_arrow_back, ColorDataHolder.getInstance(activity).introFontColor));
        toolbarTitle.setTextColor(ColorDataHolder.getInstance(activity).introFontColor);
        // The title is left blank on this screen.
        toolbarTitle.setText("");

        // Created here but shown only after the click handler's checks pass.
        loading = KProgressHUD.create(activity)
                .setDimAmount(.5f)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

        auth = FirebaseAuth.getInstance();

        // Tapping the container outside the fields hides the keyboard.
        activityContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(view, activity);
            }
        });

        changePasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All checks must pass before any network call: the new password is valid and
                // matches its confirmation, and the old one, which sign-in rejects when empty, is
                // filled.
                if(FieldValidator.passwordInput(activity, newPassword) &&
                        FieldValidator.confirmPassword(activity, newPassword, newPasswordConfirm)){
                    // Because && short-circuits, confirmPassword runs only when passwordInput
                    // passes, and this empty check is reached only when both pass. So the
                    // old-password error appears only once the new password fields are accepted.
                    if(oldPassword.getText().length() == 0){
                        oldPassword.setError(getString(R.string.oldPasswordEmpty));
                        return;
                    }
                    loading.show();

                    // Requires a current user with an email. The sign-in below checks the typed
                    // old password against this address.
                    String email = auth.getCurrentUser().getEmail();

                    auth.signInWithEmailAndPassword(email, oldPassword.getText().toString()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Runs only after sign-in succeeds. The new password is read from
                                // the confirmation field.
                                auth.getCurrentUser().updatePassword(newPasswordConfirm.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // Dismissed before either dialog, so the HUD never stays
                                        // over it.
                                        loading.dismiss();
                                        if (task.isSuccessful()) {
                                            DialogUtils.show(activity, R.string.changePasswordSuccess, new DialogUtils.DialogCallback() {
                                                @Override
                                                public void onClickOk(){
                                                    activity.finish();
                                                }
                                            });
                                        } else {
                                            DialogUtils.showFromFirebase(activity, task.getException().getMessage(), null);
                                        }
                                    }
                                });
                            }else{
                                loading.dismiss();
                                // A sign-in failure shows a fixed string instead of the exception
                                // text, and the password is left unchanged.
                                DialogUtils.showFromFirebase(activity, getResources().getString(R.string.authError), null);
                            }
                        }
                    });
                }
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
        // Registered here and unregistered in onPause. While paused the screen misses color
        // changes until it is recreated or the broadcast is sent again.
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
        changePasswordBtn = (TextView) findViewById(R.id.changePasswordBtn);
        activityContainer = (RelativeLayout)findViewById(R.id.activityChangePassword);
        newPasswordConfirm = (EditText)findViewById(R.id.changePasswordNewPasswordConfirm);
        newPassword = (EditText)findViewById(R.id.changePasswordNewPassword);
        oldPassword = (TextView)findViewById(R.id.changePasswordOldPassword);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * Called from onCreate and the color broadcast. Hints use fontColor lightened by 0.6 through
     * ColorDataHolder.lighter. The toolbar takes the background color rather than the primary
     * color, and the status bar gets a darker shade of that background.
     */
    private void setColors(){
        int fontColor = ColorDataHolder.getInstance(activity).fontColor;
        changePasswordBtn.getBackground().setColorFilter(ColorDataHolder.getInstance(activity).accentColor, PorterDuff.Mode.SRC_ATOP);
        changePasswordBtn.setTextColor(ColorDataHolder.getInstance(activity).buttonFontColor);
        activityContainer.setBackgroundColor(ColorDataHolder.getInstance(activity).backgroundColor);
        newPasswordConfirm.setHintTextColor(ColorDataHolder.lighter(fontColor, 0.6f));
        newPasswordConfirm.setTextColor(fontColor);
        newPassword.setHintTextColor(ColorDataHolder.lighter(fontColor, 0.6f));
        newPassword.setTextColor(fontColor);
        oldPassword.setHintTextColor(ColorDataHolder.lighter(fontColor, 0.6f));
        oldPassword.setTextColor(fontColor);
        toolbar.setBackgroundColor(ColorDataHolder.getInstance(activity).backgroundColor);
        toolbarTitle.setTextColor(ColorDataHolder.getInstance(activity).introFontColor);
        toolbar.setNavigationIcon(Utils.changeDrawableColor(this, R.drawable.ic_arrow_back, ColorDataHolder.getInstance(activity).introFontColor));
        Utils.setColorStatusDarkerColor(activity, ColorDataHolder.getInstance(activity).backgroundColor);
    }
}
