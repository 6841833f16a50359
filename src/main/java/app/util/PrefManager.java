package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvotor.magiceffect.videomaker.MyApplication;

/**
 * The app's one preferences file. get returns the stored String, Integer or Boolean as it was put,
 * or null when the key was never stored.
 */
public class PrefManager {

    public static PrefManager instance;
    public final SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PrefManager getInstance() {
        if (instance == null) {
            instance = new PrefManager(MyApplication.getAppContext());
        }
        return instance;
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public Object get(String key) {
        return preferences.getAll().get(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
