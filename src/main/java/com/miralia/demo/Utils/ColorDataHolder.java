/*
 * Holds the app's theme colors for every screen in one lazily created instance. The first
 * getInstance call loads defaults from resources and starts a listener on the database palette
 * that lasts as long as the process. Each palette change overwrites the fields it names and then
 * broadcasts. Screens read the public fields when they draw, so a change reaches a screen only
 * when it redraws or reacts to the broadcast.
 */
package com.miralia.demo.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.miralia.demo.R;

/**
 * The colors the screens read. They start from the app's resources and follow the event's palette
 * at "palette" (colors such as "#3F51B5" named like the fields); after each change of the palette
 * "INTENT_COLOR_CHANGE" is sent so that open screens restyle.
 */
public class ColorDataHolder {
    /**
     * Built once per process from the application context, so the listener holds no activity.
     */
    private static ColorDataHolder instance;

    public int primaryColor;
    public int backgroundColor;
    public int fontColor;
    public int navbarFontColor;
    public int accentColor;
    public int introFontColor;
    public int buttonFontColor;

    public static ColorDataHolder getInstance(Context context) {
        if (instance == null) instance = new ColorDataHolder(context.getApplicationContext());
        return instance;
    }

    private ColorDataHolder(final Context context) {
        primaryColor = ContextCompat.getColor(context, R.color.primaryColor);
        backgroundColor = ContextCompat.getColor(context, R.color.backgroundColor);
        fontColor = ContextCompat.getColor(context, R.color.fontColor);
        navbarFontColor = ContextCompat.getColor(context, R.color.navbarFontColor);
        accentColor = ContextCompat.getColor(context, R.color.accentColor);
        introFontColor = ContextCompat.getColor(context, R.color.introFontColor);
        buttonFontColor = ContextCompat.getColor(context, R.color.buttonFontColor);

        FirebaseDatabase.getInstance().getReference("palette").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot palette) {
                // An absent palette keeps the current colors and sends no broadcast.
                if (palette.getValue() == null) return;
                primaryColor = color(palette, "primaryColor", primaryColor);
                backgroundColor = color(palette, "backgroundColor", backgroundColor);
                fontColor = color(palette, "fontColor", fontColor);
                navbarFontColor = color(palette, "navbarFontColor", navbarFontColor);
                accentColor = color(palette, "accentColor", accentColor);
                introFontColor = color(palette, "introFontColor", introFontColor);
                buttonFontColor = color(palette, "buttonFontColor", buttonFontColor);
                // Sent after all seven fields are set, so receivers never see a half-updated
                // palette.
                context.sendBroadcast(new Intent("INTENT_COLOR_CHANGE"));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * A missing entry keeps current. A present one goes through Color.parseColor, which throws
     * IllegalArgumentException on text it cannot read.
     */
    private static int color(DataSnapshot palette, String name, int current) {
        Object value = palette.child(name).getValue();
        return value == null ? current : Color.parseColor(value.toString());
    }

    /**
     * A color between color (factor 0) and white (factor 1).
     */
    public static int lighter(int color, float factor) {
        // Each channel moves toward 255 by factor. Example: red 100 with factor 0.5 gives 100 +
        // 155 × 0.5 = 177.5, cut to 177; alpha is kept.
        int red = (int) (Color.red(color) + (255 - Color.red(color)) * factor);
        int green = (int) (Color.green(color) + (255 - Color.green(color)) * factor);
        int blue = (int) (Color.blue(color) + (255 - Color.blue(color)) * factor);
        return Color.argb(Color.alpha(color), red, green, blue);
    }
}
