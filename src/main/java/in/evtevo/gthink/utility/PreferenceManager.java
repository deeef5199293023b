/*
 * Stores strings in the gthink shared preferences through static methods, and keeps the
 * first-launch flag in a separate gthink_intro file reached through an instance. clearPreferences
 * clears only the gthink file, so the flag survives it.
 */
package in.evtevo.gthink.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's data (profile, rooms, device id) in shared preferences;
 * the first-launch flag lives apart so that a logout does not clear it.
 */
public class PreferenceManager {
    private static final String PREF_NAME = "gthink";
    private static final String INTRO_PREF_NAME = "gthink_intro";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private SharedPreferences introPreferences;

    public PreferenceManager(Context context) {
        introPreferences = context.getSharedPreferences(INTRO_PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstTimeLaunch(false) is stored.
        return introPreferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after sees the new value.
        introPreferences.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void saveString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void clearPreferences(Context context) {
        preferences(context).edit().clear().apply();
    }
}
