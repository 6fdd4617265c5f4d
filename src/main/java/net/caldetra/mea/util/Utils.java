/*
 * Static helpers used across the app. They check text for content, post work to the main thread,
 * fill a format placeholder, convert dp to pixels, turn HTML into styled text, and list the ids
 * dropped between two lists. They keep no state, and the dp conversion reads the density of the
 * activity that Controller holds.
 */
package net.caldetra.mea.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;

import androidx.core.text.HtmlCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import net.caldetra.mea.controll.Controller;

public class Utils {

    private static final String TAG = "Utils";

    /** False for null, blank and the CMS's "null". */
    public static boolean hasContent(String value) {
        return value != null && !value.trim().isEmpty() && !value.equals("null");
    }

    public static void runInUiThread(Runnable runnable) {
        // A Handler on the main Looper queues the runnable to run later on the UI thread, even
        // when the caller is already on it.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Puts the value in place of the format's first "%s" or "%1$s". */
    public static String replaceInFormat(String format, String value) {
        // quoteReplacement keeps "$" and "\" in the value literal, so format "Price %s" with value
        // "$5" gives "Price $5".
        return format.replaceFirst("%(1\\$)?s", Matcher.quoteReplacement(value));
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static float convertDpToPixel(float dp) {
        // For example, 4 dp at a display density of 2.0 gives 8.0 px.
        return dp * Controller.getInstance().getCurrentActivity().getResources().getDisplayMetrics().density;
    }

    public static Spanned prepareContent(String html) {
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** The ids of oldList that newList no longer holds. */
    public static List<Long> getDifferencesListLong(List<Long> newList, List<Long> oldList, String tag) {
        // removeAll drops every entry equal to one in newList, so old [1, 2, 3] and new [2, 4]
        // give [1, 3].
        List<Long> gone = new ArrayList<>(oldList);
        gone.removeAll(newList);
        Log.d(TAG, tag + ": " + gone.size() + " ids removed");
        return gone;
    }
}
