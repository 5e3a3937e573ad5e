// Stand-in for Firebase Auth (a sign-in service, not served): accounts live in memory, a wrong
// password fails the task, an empty email or password throws, and listeners run later on the main
// thread as with the real client.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // A taken email fails here with a plain Exception, where the real client uses
        // FirebaseAuthUserCollisionException, and short passwords are not refused.
        if (users.containsKey(email)) return Tasks.forException(new Exception("The email address is already in use."));
        users.put(email, new FirebaseUser("uid" + users.size(), email));
        passwords.put(email, password);
        return signInWithEmailAndPassword(email, password);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email.isEmpty() || password.isEmpty()) throw new IllegalArgumentException("Email and password must not be empty.");
        // An unknown email also fails here as a wrong password, not with
        // FirebaseAuthInvalidUserException.
        if (!password.equals(passwords.get(email))) return Tasks.forException(new Exception("The password is invalid."));
        final FirebaseUser user = currentUser = users.get(email);
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
