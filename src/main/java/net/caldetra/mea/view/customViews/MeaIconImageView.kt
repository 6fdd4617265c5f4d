package net.caldetra.mea.view.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/** The app's image view for icons. */
class MeaIconImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr)
