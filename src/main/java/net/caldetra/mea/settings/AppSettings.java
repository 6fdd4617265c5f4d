package net.caldetra.mea.settings;

/**
 * Screen facts read once when MainActivity starts.
 */
public class AppSettings {
    /** screen width in px */
    public static int screenWidth;
    /** "mdpi", "hdpi", "xhdpi", "xxhdpi" or "xxxhdpi" */
    public static String densityName = "mdpi";
}
