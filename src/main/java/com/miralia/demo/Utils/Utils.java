/*
 * Small helpers shared by the screens: completing link schemes, tinting drawables, darkening the
 * status bar from a color and hiding the soft keyboard.
 */
package com.miralia.demo.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

    /**
     * Adds "http://" to an address that has no scheme, e.g. "example.org".
     */
    public static Uri parseUriProtocol(String url) {
        Uri uri = Uri.parse(url);
        // An address that already has any scheme, mailto included, is returned as parsed.
        return uri.getScheme() == null ? Uri.parse("http://" + url) : uri;
    }

    /**
     * A copy of the drawable painted in color, so the resource itself keeps its colors.
     */
    public static Drawable changeDrawableColor(Context context, int drawableId, int color) {
        // mutate keeps the color filter off other drawables loaded from the same resource, which
        // share state until then.
        Drawable drawable = ContextCompat.getDrawable(context, drawableId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    public static void setColorStatusBarPrimaryColor(Activity activity) {
        setColorStatusDarkerColor(activity, ColorDataHolder.getInstance(activity).primaryColor);
    }

    /**
     * Paints the status bar a little darker than color.
     */
    public static void setColorStatusDarkerColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // Only brightness changes, so a value of 1.0 becomes 0.8 while hue and saturation
            // stay. Below Lollipop the status bar color cannot be set, so nothing happens.
            hsv[2] *= 0.8f;
            activity.getWindow().setStatusBarColor(Color.HSVToColor(hsv));
        }
    }

    public static void hideKeyboard(View view, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a view attached to the window whose keyboard should close; flag 0 hides the
        // keyboard however it was shown.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
