/*
 * Builds a privacy settings screen where the user chooses whether their email, chat, profile
 * picture and whole profile are visible, both during setup and later from the profile. Callers set
 * the flag properties and then call initializeView, which reads the flags once to fill in the
 * toggles and attach listeners. The visibility toggle drives changeMailAndChatStatus, which
 * enables or disables the email and chat toggles and greys out their labels. The bottom button
 * reports all four toggle states to viewListener. In profile mode that button starts disabled and
 * is enabled by the first change to any toggle.
 */
package net.caldetra.mea.view.fragments.profile.privacy

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaDialogHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.MeaToggle
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class PrivacyViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), IPrivacyView {

    /**
     * Receives Next/Save clicks and personal info clicks; while null those clicks do nothing.
     */
    override var viewListener: IPrivacyView.IPrivacyViewListener? = null
    /**
     * These flags are read only inside initializeView, so they must be set before it is called;
     * later changes do not reach the toggles.
     */
    override var visible: Boolean = true
    override var emailFlag: Boolean = false
    override var chatFlag: Boolean = true
    override var pictureFlag: Boolean = false
    /**
     * Chooses profile mode (Save button, confirmation dialog, personal info section) over setup
     * mode (Next button, explanatory texts).
     */
    override var fromProfile: Boolean = false
    override var isSpeaker: Boolean = false
    override var isExhibitor: Boolean = false

    private val colors = MeaColor.getInstance()
    private val globalPreferences = GlobalPreferences.getInstance()

    // child views, looked up on each access
    private val emailInfoLabel: MeaRegularTextView get() = findViewById(R.id.emailInfoLabel)
    /**
     * Each getter calls findViewById again, so every use searches the child hierarchy and needs
     * the layout to be inflated already.
     */
    private val emailToggle: MeaToggle get() = findViewById(R.id.emailToggle)
    private val emailLayout: RelativeLayout get() = findViewById(R.id.emailLayout)
    private val emailDivider: MeaDivider get() = findViewById(R.id.emailDivider)
    private val chatInfoLabel: MeaRegularTextView get() = findViewById(R.id.chatInfoLabel)
    private val chatToggle: MeaToggle get() = findViewById(R.id.chatToggle)
    private val chatLayout: RelativeLayout get() = findViewById(R.id.chatLayout)
    private val chatDivider: MeaDivider get() = findViewById(R.id.chatDivider)
    private val pictureInfoLabel: MeaRegularTextView get() = findViewById(R.id.pictureInfoLabel)
    private val pictureToggle: MeaToggle get() = findViewById(R.id.pictureToggle)
    private val pictureLayout: RelativeLayout get() = findViewById(R.id.pictureLayout)
    private val pictureDivider: MeaDivider get() = findViewById(R.id.pictureDivider)
    private val infoText: MeaRegularTextView get() = findViewById(R.id.infoText)
    private val visibleInfoText: MeaRegularTextView get() = findViewById(R.id.visibleInfoText)
    private val visibleInfoLabel: MeaRegularTextView get() = findViewById(R.id.visibleInfoLabel)
    private val visibleToggle: MeaToggle get() = findViewById(R.id.visibleToggle)
    private val personalInfoLayout: RelativeLayout get() = findViewById(R.id.personalInfoLayout)
    private val personalInfoHeadline: MeaRegularTextView get() = findViewById(R.id.personalInfoHeadline)
    private val personalInfoText: MeaRegularTextView get() = findViewById(R.id.personalInfoText)
    private val personalInfoButton: MeaButton get() = findViewById(R.id.personalInfoButton)
    private val dsgvoDivider: MeaDivider get() = findViewById(R.id.dsgvoDivider)
    private val nextButtonBackground: LinearLayout get() = findViewById(R.id.nextButtonBackground)
    private val nextButton: MeaButton get() = findViewById(R.id.nextButton)

    /**
     * manager is only used to build the link movement methods that open URLs in the info labels.
     */
    override fun initializeView(manager: FragmentManager) {

        setBackgroundColor(colors.lighterBackgroundColor)

        //Email
        if (globalPreferences.userProfileEmailEnabled && Utils.hasContent(UserPreferences.profile!!.personEmail)) {
            // This branch runs only when email is enabled globally and the profile has an email;
            // profile!! throws a NullPointerException when no profile is loaded.
            emailInfoLabel.text = Utils.prepareContent(L.get(LKey.USER_LBL_MAIL_PUBLIC))
            emailInfoLabel.movementMethod = LinkToWebView(manager).openUrlExtern(true)
            emailInfoLabel.setTextColor(colors.fontColor)

            emailToggle.setBackgroundColor(colors.lighterBackgroundColor)

            emailToggle.setPositiveText(L.get(LKey.GENERAL_LBL_YES))
            emailToggle.setNegativeText(L.get(LKey.GENERAL_LBL_NO))
            // The state is set before any listener is attached, so this initial value cannot reach
            // the listener below.
            emailToggle.isChecked = emailFlag

            if (fromProfile) {
                emailToggle.setOnCheckChangeListener(object : MeaToggle.OnCheckChangeListener{
                    override fun OnCheckChange(checked: Boolean) {
                        nextButton.alpha = 1f
                        nextButton.isEnabled = true
                    }
                })
            }

        } else {
            // A hidden row is forced to unchecked, so the Next click reports false for it.
            emailLayout.visibility = View.GONE
            emailDivider.visibility = View.GONE
            emailToggle.isChecked = false
        }

        //LiveChat
        if (globalPreferences.chatEnabled) {
            // The chat row follows the same pattern as email but depends only on the global chat
            // setting.
            chatInfoLabel.text = Utils.prepareContent(L.get(LKey.USER_LBL_CHAT_ACTIVE))
            chatInfoLabel.movementMethod = LinkToWebView(manager).openUrlExtern(true)
            chatInfoLabel.setTextColor(colors.fontColor)

            chatToggle.setBackgroundColor(colors.lighterBackgroundColor)

            chatToggle.setPositiveText(L.get(LKey.GENERAL_LBL_YES))
            chatToggle.setNegativeText(L.get(LKey.GENERAL_LBL_NO))
            chatToggle.isChecked = chatFlag

            if (fromProfile) {
                chatToggle.setOnCheckChangeListener(object : MeaToggle.OnCheckChangeListener{
                    override fun OnCheckChange(checked: Boolean) {
                        nextButton.alpha = 1f
                        nextButton.isEnabled = true
                    }
                })
            }
        } else {
            chatLayout.visibility = View.GONE
            chatDivider.visibility = View.GONE
            chatToggle.isChecked = false
        }

        //Picture
        if (globalPreferences.pictureEnabled) {
            // The picture row uses the same pattern, but changeMailAndChatStatus never enables or
            // disables it.
            pictureInfoLabel.text = Utils.prepareContent(L.get(LKey.USER_LBL_PICTURE_ACTIVE))
            pictureInfoLabel.movementMethod = LinkToWebView(manager).openUrlExtern(true)
            pictureInfoLabel.setTextColor(colors.fontColor)

            pictureToggle.setBackgroundColor(colors.lighterBackgroundColor)

            pictureToggle.setPositiveText(L.get(LKey.GENERAL_LBL_YES))
            pictureToggle.setNegativeText(L.get(LKey.GENERAL_LBL_NO))
            pictureToggle.isChecked = pictureFlag

            if (fromProfile) {
                pictureToggle.setOnCheckChangeListener(object : MeaToggle.OnCheckChangeListener{
                    override fun OnCheckChange(checked: Boolean) {
                        nextButton.alpha = 1f
                        nextButton.isEnabled = true
                    }
                })
            }
        } else {
            pictureLayout.visibility = View.GONE
            pictureDivider.visibility = View.GONE
            pictureToggle.isChecked = false
        }

        //Infotexts
        if (!fromProfile) {
            // The explanatory texts appear only during setup and are hidden in profile mode.
            infoText.setTextColor(colors.lighterFontColor)
            infoText.text = Utils.prepareContent(L.get(LKey.SETUP_LBL_INFO_PRIVACY))
            visibleInfoText.setTextColor(colors.lighterFontColor)
            visibleInfoText.text = Utils.prepareContent(L.get(LKey.SETUP_LBL_VISIBLE_TEXT))
        } else {
            infoText.visibility = View.GONE
            visibleInfoText.visibility = View.GONE
        }

        //VisibleSwitch
        val head = when (fromProfile) {
            // In profile mode the label loses its last character, so a 10-character text becomes 9
            // characters. An empty text would throw, because substring(0, -1) is out of range.
            true -> L.get(LKey.SETUP_LBL_VISIBLE_SWITCH).substring(0, L.get(LKey.SETUP_LBL_VISIBLE_SWITCH).length - 1) //Entfernt das letzte Zeichen
            false -> L.get(LKey.SETUP_LBL_VISIBLE_SWITCH)
        }

        visibleInfoLabel.text = head
        visibleInfoLabel.setTextColor(colors.fontColor)

        visibleToggle.setBackgroundColor(colors.lighterBackgroundColor)
        visibleToggle.setPositiveText(L.get(LKey.GENERAL_LBL_YES))
        visibleToggle.setNegativeText(L.get(LKey.GENERAL_LBL_NO))
        visibleToggle.isChecked = visible

        //Sprecher sind immer sichtbar:
        if (isSpeaker || isExhibitor) {
            visibleToggle.isEnabled = false
            visibleInfoText.visibility = View.VISIBLE
            visibleInfoText.text = L.get(LKey.SETUP_LBL_VISIBLE_SWITCH_SPEAKER)
            visibleInfoLabel.text = head + "*"
        }

        // Applies the starting visibility to the email and chat toggles before the user touches
        // anything.
        changeMailAndChatStatus(visible)

        visibleToggle.setOnCheckChangeListener(object : MeaToggle.OnCheckChangeListener{
            override fun OnCheckChange(checked: Boolean) {
                // In profile mode, switching visibility off asks for confirmation; the toggle
                // already shows off while the dialog is open.
                if (!checked && fromProfile) {
                    // Within this branch fromProfile is true, so the message always loses its
                    // first character.
                    var message = L.get(LKey.SETUP_LBL_VISIBLE_TEXT)
                    // The helper is configured first; the dialog is then created and shown through
                    // the static createDialog call.
                    MeaDialogHelper()
                            .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                            .setMessage(if (fromProfile) {message.substring(1, message.length)} else {message})
                            .setPositiveButton(L.get(LKey.GENERAL_BTN_APPLY))
                            .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL))
                    MeaDialogHelper.createDialog(object : MeaDialogHelper.DialogCallback {
                                override fun onPositiveButtonClicked() {
                                    // Only confirming disables email and chat; until then they
                                    // stay enabled.
                                    changeMailAndChatStatus(false)
                                }

                                override fun onNegativeButtonClicked() {
                                    // Cancelling restores visibility; email and chat were never
                                    // disabled, so nothing else needs undoing.
                                    visibleToggle.isChecked = true
                                }
                            }).show()
                } else if (fromProfile){
                    // Switching back on in profile mode re-enables email and chat without a
                    // dialog.
                    changeMailAndChatStatus(true)
                }

                if (!fromProfile) {
                    // During setup the email and chat toggles follow the visibility toggle
                    // directly, with no confirmation.
                    changeMailAndChatStatus(checked)
                }

                if (fromProfile) {
                    // Save becomes enabled on any visibility change, including one the user later
                    // cancels in the dialog.
                    nextButton.alpha = 1f
                    nextButton.isEnabled = true
                }
            }
        })

        //DSGVO
        if (fromProfile) {
            // The personal info section appears only in profile mode, and its button hands the
            // click to viewListener.
            personalInfoLayout.visibility = View.VISIBLE
            personalInfoHeadline.text = L.get(LKey.SETUP_LBL_PERSONAL_INFO)
            personalInfoHeadline.setTextColor(colors.corporateLinkColor)
            personalInfoText.text = L.get(LKey.SETUP_LBL_PERSONAL_INFO_DESC)
            personalInfoText.setTextColor(colors.lighterFontColor)
            personalInfoButton.text = L.get(LKey.GENERAL_BTN_SHOW)
            personalInfoButton.setOnClickListener {
                viewListener?.personalInfoButtonClicked()
            }

            // The toggle's width is read 400 ms later rather than now, because a view's width
            // stays 0 until it has been laid out. The button then gets that same width. The
            // no-argument Handler posts to the calling thread's Looper.
            Handler().postDelayed({
                val width = visibleToggle.width
                personalInfoButton.setWidth(width)
            }, 400)

        } else {
            personalInfoLayout.visibility = View.GONE
            dsgvoDivider.visibility = View.GONE
        }

        //Bottom
        nextButtonBackground.setBackgroundColor(colors.lighterBackgroundColor)

        if (fromProfile) {
            // Save starts dimmed and disabled until one of the profile-mode listeners above
            // re-enables it.
            nextButton.alpha = 0.25f
            nextButton.isEnabled = false
            nextButton.text = L.get(LKey.GENERAL_BTN_SAVE)
        } else {
            nextButton.text = L.get(LKey.GENERAL_BTN_NEXT)
        }

        // The toggle states are read when the button is clicked, not at setup, and are passed in
        // the order email, chat, visible, picture.
        nextButton.setOnClickListener { viewListener?.onNextClicked(emailToggle.isChecked, chatToggle.isChecked, visibleToggle.isChecked, pictureToggle.isChecked) }
    }

    private fun changeMailAndChatStatus(active: Boolean) {

        if (globalPreferences.userProfileEmailEnabled && Utils.hasContent(UserPreferences.profile!!.personEmail)) {
            emailToggle.isEnabled = active
        }

        if (globalPreferences.chatEnabled) {
            chatToggle.isEnabled = active
        }

        if (active) {
            emailInfoLabel.setTextColor(colors.fontColor)
            chatInfoLabel.setTextColor(colors.fontColor)
        } else {
            emailInfoLabel.setTextColor(colors.separatorColor)
            chatInfoLabel.setTextColor(colors.separatorColor)
        }
    }

}
