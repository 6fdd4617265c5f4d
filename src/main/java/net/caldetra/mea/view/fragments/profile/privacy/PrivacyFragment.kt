/*
 * onCreateView inflates PrivacyViewImpl, copies six flags from the stored profile plus the
 * fromProfile argument into it, and only then calls initializeView. The fragment is the view's
 * listener. A click on next writes the four chosen flags into UserPreferences.profile, fires a
 * save request whose failure is only logged, and navigates back without waiting. The personal info
 * button shows the profile's name and email in a dialog.
 */
package net.caldetra.mea.view.fragments.profile.privacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.model.refac.profile.PrivacySettings
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.MeaDialogHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment

/**
 * Shows the privacy settings of the stored profile, in setup mode or (fromProfile) profile mode;
 * next/save stores the four flags in the profile, sends them to the CMS and goes back.
 */
class PrivacyFragment : MeaFragment(), IPrivacyView.IPrivacyViewListener {

    override fun getName(): String = ""

    override fun setName(mName: String?) {
    }

    companion object {
        const val ARG_FROM_PROFILE = "fromProfile"
        val TAG: String = PrivacyFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(fromProfile: Boolean) = PrivacyFragment().apply {
            // The flag is kept in arguments so it is restored with the fragment. A missing
            // argument reads as false in onCreateView.
            arguments = Bundle().apply { putBoolean(ARG_FROM_PROFILE, fromProfile) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast requires the layout root to be PrivacyViewImpl; any other root throws
        // ClassCastException.
        val view = inflater.inflate(R.layout.fragment_privacy, container, false) as PrivacyViewImpl
        // PrivacyViewImpl reads the stored profile itself, so it must exist here.
        val profile = UserPreferences.profile!!
        view.emailFlag = profile.emailPublic
        view.chatFlag = profile.chatActive
        view.visible = profile.visible
        view.pictureFlag = profile.pictureActive
        view.isSpeaker = profile.isSpeaker
        view.isExhibitor = profile.isExhibitor
        view.fromProfile = arguments?.getBoolean(ARG_FROM_PROFILE) ?: false
        view.viewListener = this
        // Called after every assignment above, so the view builds from the flags already set.
        // childFragmentManager ties anything it adds to this fragment.
        view.initializeView(childFragmentManager)
        return view
    }

    override fun onNextClicked(email: Boolean, chat: Boolean, visible: Boolean, picture: Boolean) {
        // With no stored profile, apply is skipped and profile stays null. The request below is
        // still sent with the clicked values.
        UserPreferences.profile = UserPreferences.profile?.apply {
            emailPublic = email
            chatActive = chat
            this.visible = visible
            pictureActive = picture
        }
        PCall(NetworkController.api.savePrivacy(PrivacySettings(email, chat, visible, picture))).apply {
            onError { code, message, _ -> Log.e(TAG, "saving privacy settings failed: $code $message") }
            enqueue()
        }
        // Goes back right away; the save answer arrives later and on failure only writes a log
        // entry.
        mActivity.handleBackButton()
    }

    override fun personalInfoButtonClicked() {
        val profile = UserPreferences.profile
        // Missing name or email parts become empty strings, and trim strips outer blanks and the
        // newline. With no profile at all, the message is empty.
        MeaDialogHelper()
                .setTitle(L.get(LKey.SETUP_LBL_PERSONAL_INFO))
                .setMessage("${profile?.firstName.orEmpty()} ${profile?.lastName.orEmpty()}\n${profile?.personEmail.orEmpty()}".trim())
                .setPositiveButton(L.get(LKey.GENERAL_BTN_APPLY))
        // Both callbacks are empty, so pressing either button triggers no further action here.
        MeaDialogHelper.createDialog(object : MeaDialogHelper.DialogCallback {
            override fun onPositiveButtonClicked() {}
            override fun onNegativeButtonClicked() {}
        }).show()
    }
}
