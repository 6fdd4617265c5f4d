package net.caldetra.mea.view.fragments.profile.privacy

import androidx.fragment.app.FragmentManager

/** The privacy settings view: its flags are set before initializeView builds the screen. */
interface IPrivacyView {
    /**
     * Receives next/save and personal info taps.
     */
    var viewListener: IPrivacyViewListener?
    var visible: Boolean
    /**
     * These flags must be set before initializeView, which builds the screen from them.
     */
    var emailFlag: Boolean
    var chatFlag: Boolean
    var pictureFlag: Boolean
    var fromProfile: Boolean
    var isSpeaker: Boolean
    var isExhibitor: Boolean

    fun initializeView(manager: FragmentManager)

    interface IPrivacyViewListener {
        // Same argument order as the PrivacySettings constructor: email, chat, visible, picture.
        fun onNextClicked(email: Boolean, chat: Boolean, visible: Boolean, picture: Boolean)
        fun personalInfoButtonClicked()
    }
}
