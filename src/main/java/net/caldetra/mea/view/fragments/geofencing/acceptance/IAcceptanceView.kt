package net.caldetra.mea.view.fragments.geofencing.acceptance

import android.view.View

/**
 * The geofencing onboarding's first screen: the route's text to accept, an accept button and a
 * dropdown (more) button.
 */
interface IAcceptanceView {

    /**
     * Null when the view has no dropdown button.
     */
    val dropdown: View?

    fun setViewListener(listener: IAcceptanceViewListener)

    /**
     * Sets the accept button's text and click handling.
     */
    fun initializeView()

    /** Shows html (formatted) as the text to accept. */
    fun setAcceptanceText(html: String)

    interface IAcceptanceViewListener {
        fun onAcceptClicked()
    }
}
