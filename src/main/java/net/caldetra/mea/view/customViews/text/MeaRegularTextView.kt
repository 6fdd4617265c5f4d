package net.caldetra.mea.view.customViews.text

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** The app's text view for regular text. */
class MeaRegularTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr)
