package net.caldetra.mea.controll;

import android.content.pm.PackageManager;

import net.caldetra.mea.view.activities.MainActivity;

/**
 * Holds the running activity, which the rest of the app uses as its context.
 */
public class Controller {

    private static Controller instance;

    private MainActivity currentActivity;

    /**
     * The instance is created lazily on the first call.
     */
    public static Controller getInstance() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    public MainActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(MainActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * The major part of the app's versionName, e.g. "1" of "1.0".
     */
    public String getMajorAppVersion() {
        try {
            // This requires a current activity. A versionName without a dot is returned whole,
            // e.g. "7" gives "7".
            String versionName = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0).versionName;
            return versionName.split("\\.")[0];
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string is returned when the package info cannot be found.
            return "";
        }
    }
}
