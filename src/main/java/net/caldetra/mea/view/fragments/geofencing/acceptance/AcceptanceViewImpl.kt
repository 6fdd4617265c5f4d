/*
 * Implements the acceptance view on a LinearLayout that looks up its children by id on each use.
 * initializeView labels the accept button and forwards its taps to the listener given through
 * setViewListener. setAcceptanceText renders the HTML into the text view.
 */
package net.caldetra.mea.view.fragments.geofencing.acceptance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import net.caldetra.mea.R
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey

/** The geofencing onboarding view: the text to accept, the accept button and the more button. */
class AcceptanceViewImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), IAcceptanceView {

    private var mViewListener: IAcceptanceView.IAcceptanceViewListener? = null

    /**
     * The view is looked up on each read, so this stays null while no child with that id is
     * present.
     */
    override val dropdown: View?
        get() = findViewById(R.id.acceptanceDropdown)

    override fun setViewListener(listener: IAcceptanceView.IAcceptanceViewListener) {
        mViewListener = listener
    }

    override fun initializeView() {
        val acceptButton = findViewById<Button>(R.id.acceptButton)
        acceptButton.text = L.get(LKey.GENERAL_BTN_NEXT)
        // A tap before a listener is set does nothing.
        acceptButton.setOnClickListener { mViewListener?.onAcceptClicked() }
    }

    override fun setAcceptanceText(html: String) {
        findViewById<TextView>(R.id.acceptanceText).text = Utils.prepareContent(html)
    }
}
