/*
 * Static wrappers over android.util.Log: d and log both forward to debug, e forwards to error, and
 * info logs directly, so each alias keeps its long form's level.
 */
package app.util;

import android.util.Log;

public class LogUtils {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
