package net.caldetra.mea.util

import android.text.method.LinkMovementMethod
import androidx.fragment.app.FragmentManager

/**
 * Movement method for texts with links: a tapped link opens outside the app (its URLSpan starts
 * ACTION_VIEW). The callers pass their screen's FragmentManager; opening links needs none of it.
 */
class LinkToWebView(@Suppress("UNUSED_PARAMETER") manager: FragmentManager) : LinkMovementMethod() {

    fun openUrlExtern(@Suppress("UNUSED_PARAMETER") extern: Boolean): LinkToWebView {
        return this
    }
}
