package net.caldetra.mea.util

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** The app's entry point to Glide image loading. */
object MeaGlide {
    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)
}
