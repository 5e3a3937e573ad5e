/*
 * One scheduled activity as read from the database, with a localized name. It is parcelable so
 * that it can travel in intent extras between screens.
 */
package com.miralia.demo.Models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * An entry of "activities". name maps a language code ("en", "pt", ...) to the text in that
 * language; startDate is "YYYY-MM-DD HH:MM:SS".
 */
public class ModelActivity implements Parcelable {

    public enum i18nStrings { NAME }

    /**
     * The database key, filled in by whoever reads the snapshot and carried through the parcel.
     */
    public transient String referenceKey;
    public HashMap<String, String> name;
    public String startDate;

    /**
     * The empty constructor lets getValue build the object from a snapshot.
     */
    public ModelActivity() { }

    /**
     * The text in the device's language, else in English, else any that the data holds.
     */
    public String getLocalString(i18nStrings string, Context context) {
        HashMap<String, String> texts = name; // NAME is the only localized field
        // Example: device language "pt" with texts only for "en" and "es" gives the "en" text;
        // with only "es" it gives that one. When several texts remain and none is "en", HashMap
        // order decides which is returned.
        if (texts == null || texts.isEmpty()) return "";
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if (texts.containsKey(language)) return texts.get(language);
        if (texts.containsKey("en")) return texts.get("en");
        return texts.values().iterator().next();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(referenceKey);
        dest.writeString(startDate);
        dest.writeMap(name);
    }

    public static final Creator<ModelActivity> CREATOR = new Creator<ModelActivity>() {
        @Override
        public ModelActivity createFromParcel(Parcel in) {
            ModelActivity activity = new ModelActivity();
            // Fields are read in the order writeToParcel wrote them, so a change to one side needs
            // the same change to the other.
            activity.referenceKey = in.readString();
            activity.startDate = in.readString();
            activity.name = in.readHashMap(String.class.getClassLoader());
            return activity;
        }

        @Override
        public ModelActivity[] newArray(int size) {
            return new ModelActivity[size];
        }
    };
}
