/*
 * Keeps a single instance tied to the application context, and reads and writes two boolean flags
 * in one private preferences file. Setters use apply, which writes to disk in the background but
 * updates the in-memory values at once, so a get through the same instance right after a set
 * already sees the new value.
 */
package com.renvanex.huaweiad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's privacy choices, kept in the app's SharedPreferences. Both flags are false until set.
 */
public class SharedInfoService {
    private static SharedInfoService instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private SharedInfoService(Context appContext) {
        this.appContext = appContext;
        this.preferences = appContext.getSharedPreferences("huaweiad_shared_info", Context.MODE_PRIVATE);
    }

    public static synchronized SharedInfoService getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The instance is rebuilt whenever the application context is a different object, so the
        // preferences always belong to the current application.
        if (instance == null || instance.appContext != appContext) {
            instance = new SharedInfoService(appContext);
        }
        return instance;
    }

    public boolean getIsAgreeProtocol() {
        return preferences.getBoolean("isAgreeProtocol", false);
    }

    public void setIsAgreeProtocl(boolean isAgree) {
        preferences.edit().putBoolean("isAgreeProtocol", isAgree).apply();
    }

    public boolean getNotprompt() {
        return preferences.getBoolean("notprompt", false);
    }

    public void setNotprompt(boolean notprompt) {
        preferences.edit().putBoolean("notprompt", notprompt).apply();
    }
}
