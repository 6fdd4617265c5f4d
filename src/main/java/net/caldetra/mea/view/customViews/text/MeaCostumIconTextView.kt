package net.caldetra.mea.view.customViews.text

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** The app's text view for icon-font glyphs (e.g. room icons). */
class MeaCostumIconTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr)
