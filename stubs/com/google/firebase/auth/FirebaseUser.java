// Stand-in for Firebase Auth's user (a sign-in service, not served); see FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Always succeeds here, whereas the real call can fail, for example on a weak password.
     */
    public Task<Void> updatePassword(String password) {
        FirebaseAuth.getInstance().passwords.put(email, password);
        return Tasks.forResult(null);
    }
}
