package net.caldetra.mea.constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Utils;

/**
 * Date formats and calendars in the current convention's time zone, or in the device's when the
 * convention chose it (or no convention is open).
 */
public class Format {

    public enum eDateTimeFormats { time }

    private static TimeZone sTimeZone;

    /** Recomputes the time zone, e.g. after the convention or its settings changed. */
    public static synchronized void reInitialize() {
        // Starting from the device zone means every fallback ends there: no convention, device
        // zone chosen, or no stored zone.
        sTimeZone = TimeZone.getDefault();
        Long conventionId = GlobalPreferences.getInstance().getCurrentConventionLong();
        if (conventionId != null && !GlobalPreferences.getInstance().getUseDeviceTimezone(String.valueOf(conventionId))) {
            Convention convention = DatabaseController.getDaoSession().getConventionDao().load(conventionId);
            if (convention != null && Utils.hasContent(convention.getTimezone())) {
                // An unknown id yields GMT, not the device zone.
                sTimeZone = TimeZone.getTimeZone(convention.getTimezone());
            }
        }
    }

    private static synchronized TimeZone timeZone() {
        // The zone is computed on first use.
        if (sTimeZone == null) reInitialize();
        return sTimeZone;
    }

    public static SimpleDateFormat createSimpleDateFormat(String pattern) {
        // SimpleDateFormat is not thread-safe, so each caller gets its own instance.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone());
        return format;
    }

    public static Calendar createCalendarInstance() {
        return Calendar.getInstance(timeZone(), Locale.getDefault());
    }

    /** Converts a CMS value to its display form: time "HH:mm:ss" to "HH:mm"; unparsable values stay. */
    public static String convert(String value, eDateTimeFormats format) {
        if (format == eDateTimeFormats.time && Utils.hasContent(value)) {
            try {
                // For example "14:30:00" becomes "14:30". Both formats use the same zone, so the
                // time does not shift.
                return createSimpleDateFormat("HH:mm").format(createSimpleDateFormat("HH:mm:ss").parse(value));
            } catch (ParseException ignored) {
            }
        }
        return value;
    }
}
