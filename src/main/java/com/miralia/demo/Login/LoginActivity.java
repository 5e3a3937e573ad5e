/*
 * The launcher: signs a user in with email and password, or goes straight to the main screen when
 * a user is already signed in. Either way openMain starts MainActivity and finishes this screen,
 * so back does not return to the login form.
 */
package com.miralia.demo.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.miralia.demo.R;
import com.miralia.demo.Utils.DialogUtils;
import com.miralia.demo.ViewControllers.Activities.MainActivity;

/**
 * The launcher: signs in with email and password; a user already signed in goes straight on.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText email;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            openMain();
            // Returning before setContentView leaves the form fields null, which does no harm
            // because this activity is already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        email = (EditText) findViewById(R.id.loginEmail);
        password = (EditText) findViewById(R.id.loginPassword);
    }

    public void signIn(View view) {
        // Sign-in rejects an empty email or password by throwing.
        if (email.getText().toString().trim().isEmpty() || password.getText().length() == 0) {
            DialogUtils.show(this, R.string.authError, null);
            return;
        }
        // The email is trimmed but the password is sent as typed, so a password of spaces passes
        // the empty check.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email.getText().toString().trim(), password.getText().toString())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            openMain();
                        } else {
                            // Every failure shows the same message as empty fields, so a wrong
                            // password and an unknown email look alike.
                            DialogUtils.show(LoginActivity.this, R.string.authError, null);
                        }
                    }
                });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
