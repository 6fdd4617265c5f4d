package net.caldetra.mea.view.customViews

import android.content.Context
import android.util.AttributeSet
import com.makeramen.roundedimageview.RoundedImageView

/** A rounded image view that Glide loads images into (e.g. speaker pictures on the event tile). */
class RoundedImageViewGlide @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundedImageView(context, attrs, defStyleAttr) {

    /** Whether the background is rounded too (RoundedImageView.mutateBackground). */
    fun setMutateBackground(mutate: Boolean) = mutateBackground(mutate)
}
