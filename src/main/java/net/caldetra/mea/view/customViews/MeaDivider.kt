package net.caldetra.mea.view.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import net.caldetra.mea.util.MeaColor

/** The app's divider line, drawn in the separator colour. */
class MeaDivider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    init {
        // The colour is read once at construction; dividers already drawn keep the old one.
        setBackgroundColor(MeaColor.getInstance().separatorColor)
    }
}
