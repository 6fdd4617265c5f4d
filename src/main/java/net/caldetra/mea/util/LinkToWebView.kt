package net.caldetra.mea.util

import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import androidx.fragment.app.FragmentManager

/**
 * Movement method for texts with links. With openUrlExtern(true) a tapped link opens outside the
 * app (ACTION_VIEW); otherwise the link is handled the default LinkMovementMethod way. The
 * callers pass their screen's FragmentManager; opening links needs none of it.
 */
class LinkToWebView(@Suppress("UNUSED_PARAMETER") manager: FragmentManager) : LinkMovementMethod() {

    private var openExtern = false

    fun openUrlExtern(extern: Boolean): LinkToWebView {
        openExtern = extern
        return this
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (openExtern && event.action == MotionEvent.ACTION_UP && widget.layout != null) {
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val line = widget.layout.getLineForVertical(y)
            val offset = widget.layout.getOffsetForHorizontal(line, x.toFloat())
            val link = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            if (link != null) {
                widget.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url)))
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
