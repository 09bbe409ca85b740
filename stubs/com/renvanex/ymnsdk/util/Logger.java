// Stand-in for the ymnsdk host framework's logger.
package com.renvanex.ymnsdk.util;

import android.util.Log;

public class Logger {
    public static void i(String msg) {
        Log.i("ymnsdk", msg);
    }
}
