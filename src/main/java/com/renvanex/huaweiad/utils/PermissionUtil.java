/*
 * Lists the runtime permissions the ads ask for, finds which of a given set the context has not
 * been granted, and passes requests on to an activity.
 */
package com.renvanex.huaweiad.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the ads need, also declared in the manifest.
 */
public class PermissionUtil {
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean verifyPermissions(Context context, String[] permissions) {
        // True for an empty array as well, since nothing in it can be denied.
        return getDenyPermissions(context, permissions).length == 0;
    }

    public static String[] getDenyPermissions(Context context, String[] permissions) {
        List<String> deny = new ArrayList<>();
        for (String permission : permissions) {
            // Input order is kept, so the denied subset can go straight to requestPermissions.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deny.add(permission);
            }
        }
        return deny.toArray(new String[0]);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The answer arrives later in the activity's onRequestPermissionsResult, carrying the same
        // requestCode.
        activity.requestPermissions(permissions, requestCode);
    }
}
