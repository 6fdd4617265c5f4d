package net.caldetra.mea.view.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/** The app's button. */
class MeaButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : Button(context, attrs, defStyleAttr)
