// Stand-in for Facebook Login (a sign-in service, not served): the app only signs out of it, and
// nothing signs in here, so logging out has nothing to clear.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Empty body; the Facebook SDK's logOut clears the current access token and profile.
     */
    public void logOut() {
    }
}
