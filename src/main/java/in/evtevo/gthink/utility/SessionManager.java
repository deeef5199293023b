/*
 * Keeps a single logged-in flag in its own gthink_session preferences, apart from
 * PreferenceManager's files, so clearing those does not change it. The flag reads false until
 * setLogin(true) is stored.
 */
package in.evtevo.gthink.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether a user is logged in.
 */
public class SessionManager {
    private static final String PREF_NAME = "gthink_session";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";

    private SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        preferences.edit().putBoolean(KEY_IS_LOGGED_IN, isLoggedIn).apply();
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean(KEY_IS_LOGGED_IN, false);
    }
}
