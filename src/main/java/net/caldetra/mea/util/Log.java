package net.caldetra.mea.util;

/**
 * The app's logging, over android.util.Log; b() logs timing (benchmark) lines.
 */
public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void b(String tag, String message) {
        android.util.Log.i(tag + "-time", message);
    }
}
