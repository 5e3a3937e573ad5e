/*
 * Checks form fields. When a check fails, the field shows the error text and the method returns
 * false, so callers only need the boolean.
 */
package com.miralia.demo.Utils;

import android.app.Activity;
import android.widget.EditText;

import com.miralia.demo.R;

/**
 * Form checks that put their error on the field they refuse.
 */
public class FieldValidator {

    /**
     * The sign-in service takes passwords of six characters or more.
     */
    public static boolean passwordInput(Activity activity, EditText password) {
        if (password.getText().length() < 6) {
            password.setError(activity.getString(R.string.passwordInvalid));
            return false;
        }
        return true;
    }

    public static boolean confirmPassword(Activity activity, EditText password, EditText confirmation) {
        // The comparison is exact, and the error goes on the confirmation field rather than the
        // password field.
        if (!password.getText().toString().equals(confirmation.getText().toString())) {
            confirmation.setError(activity.getString(R.string.passwordMismatch));
            return false;
        }
        return true;
    }
}
