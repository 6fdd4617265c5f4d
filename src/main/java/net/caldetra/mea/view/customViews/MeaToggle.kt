package net.caldetra.mea.view.customViews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import net.caldetra.mea.util.MeaColor

/**
 * A yes/no switch: two halves showing the positive and the negative text, the selected one
 * highlighted. A tap flips it. Every change of isChecked, by a tap or set in code, calls the
 * listener; setting the value it already has does nothing.
 */
class MeaToggle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnCheckChangeListener {
        fun OnCheckChange(checked: Boolean)
    }

    /**
     * Each half() adds its view, so declaration order puts positive on the left and negative on
     * the right.
     */
    private val positive = half()
    private val negative = half()
    private var listener: OnCheckChangeListener? = null

    /**
     * Starts false, so the negative half is highlighted first.
     */
    var isChecked: Boolean = false
        set(value) {
            // The guard keeps repeated values from calling the listener.
            if (field == value) return
            field = value
            showState()
            listener?.OnCheckChange(value)
        }

    init {
        orientation = HORIZONTAL
        showState()
        // Only taps check isEnabled; setting isChecked in code still works while disabled.
        setOnClickListener { if (isEnabled) isChecked = !isChecked }
    }

    private fun half() = TextView(context).also {
        it.gravity = Gravity.CENTER
        // Raw pixels, not dp, so the padding shrinks visually on denser screens.
        it.setPadding(4, 12, 4, 12)
        addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    private fun showState() {
        val colors = MeaColor.getInstance()
        for (t in listOf(positive, negative)) {
            // Selected means positive while checked, or negative while unchecked.
            val selected = (t === positive) == isChecked
            t.setBackgroundColor(if (selected) colors.corporateLinkColor else Color.TRANSPARENT)
            t.setTextColor(if (selected) Color.WHITE else colors.fontColor)
        }
    }

    fun setPositiveText(text: String) {
        positive.text = text
    }

    fun setNegativeText(text: String) {
        negative.text = text
    }

    fun setOnCheckChangeListener(listener: OnCheckChangeListener?) {
        this.listener = listener
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Dimmed to 40% to show the disabled state.
        alpha = if (enabled) 1f else 0.4f
    }
}
