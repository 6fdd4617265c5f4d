package net.caldetra.mea.util

import android.graphics.Typeface

/** The typefaces the views use. */
object TypeFaces {
    @JvmField
    val bold: Typeface = Typeface.DEFAULT_BOLD
}
