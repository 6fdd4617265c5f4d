package net.caldetra.mea.util

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

/** Small accessibility tweaks for views built in code. */
object AccessibilityHelper {

    /** Screen readers announce the view as a button. */
    @JvmStatic
    fun setViewButtonRole(view: View) {
        view.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.className = android.widget.Button::class.java.name
            }
        }
    }

    /** Screen readers skip the view. */
    @JvmStatic
    fun blockFocus(view: View) {
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }
}
