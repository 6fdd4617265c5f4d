package net.caldetra.mea.util

import java.util.Date
import net.caldetra.mea.constants.Format

object DateUtil {
    /** The date's short month name in the app's time zone, e.g. "Mar". */
    fun getShortMonthByNumber(date: Date): String = Format.createSimpleDateFormat("MMM").format(date)
}
