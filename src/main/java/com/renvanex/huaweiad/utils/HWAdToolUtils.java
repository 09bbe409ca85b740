/*
 * Reads one string from the application's manifest meta-data, answering null when the package
 * lookup fails, there is no meta-data, or the key is absent.
 */
package com.renvanex.huaweiad.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class HWAdToolUtils {
    /**
     * The application meta-data string under key, or null when it is absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed here; without it ApplicationInfo.metaData is not filled in.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData == null ? null : ai.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
