package net.caldetra.mea.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import net.caldetra.mea.util.Utils

/** A category label: the text in the category colour on a faint rounded background of it. */
class CategoryTag @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        textSize = 11f
        // 4dp vertical, 8dp horizontal padding, in pixels for the current density.
        val pad = Utils.convertDpToPixel(4f).toInt()
        setPadding(2 * pad, pad, 2 * pad, pad)
    }

    /** @param color a colour string Color.parseColor accepts, e.g. "#3366CC" */
    fun setTagColor(color: String) {
        // Throws IllegalArgumentException for a string parseColor does not know.
        val parsed = Color.parseColor(color)
        setTextColor(parsed)
        background = GradientDrawable().apply {
            setColor(parsed)
            // 51 of 255 is 20% opacity, for the background only; the text keeps the full colour.
            alpha = 51
            cornerRadius = Utils.convertDpToPixel(2f)
        }
    }
}
