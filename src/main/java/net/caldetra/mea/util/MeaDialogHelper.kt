package net.caldetra.mea.util

import android.app.AlertDialog
import net.caldetra.mea.controll.Controller

/**
 * Builds the app's alert dialogs: the setters (chained on an instance) remember title, message and
 * button texts for the next createDialog, which uses them up. A button without text is left out;
 * cancelling the dialog counts as the negative button.
 */
class MeaDialogHelper {

    interface DialogCallback {
        fun onPositiveButtonClicked()
        fun onNegativeButtonClicked()
    }

    fun setTitle(title: String?) = apply { Companion.title = title }
    fun setMessage(message: String?) = apply { Companion.message = message }
    fun setPositiveButton(text: String?) = apply { positive = text }
    fun setNegativeButton(text: String?) = apply { negative = text }

    companion object {
        private var title: String? = null
        private var message: String? = null
        private var positive: String? = null
        private var negative: String? = null

        @JvmStatic
        fun createDialog(callback: DialogCallback): AlertDialog {
            val builder = AlertDialog.Builder(Controller.getInstance().currentActivity)
                    .setTitle(title)
                    .setMessage(message)
                    .setOnCancelListener { callback.onNegativeButtonClicked() }
            positive?.let { builder.setPositiveButton(it) { _, _ -> callback.onPositiveButtonClicked() } }
            negative?.let { builder.setNegativeButton(it) { _, _ -> callback.onNegativeButtonClicked() } }
            title = null
            message = null
            positive = null
            negative = null
            return builder.create()
        }
    }
}
