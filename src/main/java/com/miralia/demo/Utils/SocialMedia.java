/*
 * Opens a LinkedIn profile in whatever app handles the link.
 */
package com.miralia.demo.Utils;

import android.app.Activity;
import android.content.Intent;

public class SocialMedia {

    /**
     * linkedin is either the address of the page or the profile's name in it.
     */
    public static void openLinkedinPage(Activity activity, String linkedin) {
        String page = linkedin.contains("linkedin.com") ? linkedin : "https://www.linkedin.com/in/" + linkedin;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Utils.parseUriProtocol(page)));
    }
}
