package com.renvanex.huaweiad.common;

import android.content.Context;

import com.renvanex.huaweiad.ResourceHelper;

/**
 * Looks resources up by name in the running app's package, so the plug-in works whatever ids the
 * game's build gives them.
 */
public class ResourceManger {
    /**
     * name is "R.type.entry", e.g. "R.layout.activity_native". Returns 0 when the app has none.
     */
    public static int getId(Context context, String name) {
        String[] parts = name.split("\\.");
        return ResourceHelper.getId(context, parts[2], parts[1]);
    }
}
