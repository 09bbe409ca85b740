// Stand-in for the ymnsdk host framework's plug-in base class (the framework is not served):
// it keeps the game's Activity, reads its meta-data and logs each result handed to the game.
package com.renvanex.ymnsdk.feature;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public abstract class YmnPluginWrapper {
    /** Log tag of the results handed to the game, each logged as "code message". */
    public static final String RESULT_TAG = "YmnResult";

    private Activity activity;

    public void onInit(Context context) {
        activity = (Activity) context;
    }

    public void onContextChanged(Context context) {
    }

    public void onResume() {
    }

    public Activity getActivity() {
        return activity;
    }

    public String getMetaData(String key) {
        try {
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void sendResult(int code, String message) {
        Log.i(RESULT_TAG, code + " " + message);
    }

    public abstract String getPluginName();

    public abstract String getSdkVersion();

    public abstract int getPluginVersion();

    public abstract String getPluginId();
}
