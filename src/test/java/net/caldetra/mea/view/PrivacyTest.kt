/*
 * Robolectric tests of PrivacyFragment in setup mode and profile mode. open starts the app, sets
 * global switches and a stored profile, and shows the screen. sentSettings clicks next and returns
 * the JSON the mock server received at profile/privacy. The tests check which sections are shown
 * and how the visibility toggle enables or disables the email and chat toggles. In profile mode,
 * hiding first asks for confirmation in a dialog.
 */
package net.caldetra.mea.view

import android.app.AlertDialog
import android.view.View
import android.widget.TextView

import java.util.concurrent.TimeUnit

import net.caldetra.mea.R
import net.caldetra.mea.TestApp
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.customViews.MeaToggle
import net.caldetra.mea.view.fragments.DashboardFragment
import net.caldetra.mea.view.fragments.profile.privacy.PrivacyFragment

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The privacy settings screen in setup and profile mode, inside the running app. */
@RunWith(RobolectricTestRunner::class)
class PrivacyTest {
    private val server = MockWebServer()
    private lateinit var screen: View

    @After
    fun stop() = server.shutdown()

    /** Starts the app, then opens the privacy screen for a stored profile; email and chat on, picture off. */
    private fun open(fromProfile: Boolean, speaker: Boolean = false) {
        // The privacy endpoint and push calls are answered with an empty JSON object; other
        // unknown paths get a 404.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path.endsWith("configuration") -> MockResponse().setBody(TestApp.EMPTY_CONFIGURATION)
                request.path.endsWith("profile/privacy") || request.path.endsWith("/push") -> MockResponse().setBody("{}")
                else -> MockResponse().setResponseCode(404)
            }
        }
        TestApp.start(server)
        TestApp.waitFor { ViewController.getCurrentFragment() is DashboardFragment }
        L.set(JSONObject("""{"en":{"SETUP_LBL_VISIBLE_SWITCH":"Visible?","SETUP_LBL_VISIBLE_TEXT":"*Hidden profiles cannot chat",
            "SETUP_LBL_INFO_PRIVACY":"Choose what others see","GENERAL_BTN_APPLY":"OK","GENERAL_BTN_CANCEL":"Cancel"}}"""), false, "")
        // Email and chat are allowed globally; the picture switch is off globally.
        GlobalPreferences.getInstance().apply {
            setUserProfileEmailEnabled(true, "")
            setChatEnabled(true, "")
            setPictureEnabled(false, "")
        }
        // Every privacy flag of the stored profile starts true; only isSpeaker varies.
        UserPreferences.profile = Profile(firstName = "Ada", lastName = "Lovelace", personEmail = "ada@example.org",
                emailPublic = true, chatActive = true, visible = true, pictureActive = true, isSpeaker = speaker)
        val fragment = PrivacyFragment.newInstance(fromProfile)
        ViewController.getInstance().changeFragment(fragment, false, true)
        // Waits only for the view to exist, not for the fragment to resume.
        TestApp.waitFor { fragment.view != null }
        screen = fragment.requireView()
    }

    private fun toggle(id: Int) = screen.findViewById<MeaToggle>(id)
    private fun shown(id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE
    private fun next() = screen.findViewById<View>(R.id.nextButton)
    /**
     * Enabled state of the email and chat toggles, which follows the visibility toggle.
     */
    private fun mailAndChatEnabled() = listOf(toggle(R.id.emailToggle).isEnabled, toggle(R.id.chatToggle).isEnabled)

    /** Clicks next/save and returns the JSON the CMS received. */
    private fun sentSettings(): JSONObject {
        next().performClick()
        while (true) {
            // Blocks for up to 5 seconds per request and skips other calls, such as configuration
            // and push; the !! fails the test if nothing arrives in time.
            val request = server.takeRequest(5, TimeUnit.SECONDS)!!
            if (request.path.endsWith("profile/privacy")) return JSONObject(request.body.readUtf8())
        }
    }

    @Test
    fun setupMode() {
        open(fromProfile = false)
        assertFalse(shown(R.id.pictureLayout) || shown(R.id.personalInfoLayout))
        assertTrue(shown(R.id.emailLayout) && shown(R.id.chatLayout) && shown(R.id.infoText))
        assertEquals("Choose what others see", screen.findViewById<TextView>(R.id.infoText).text.toString())
        assertTrue(next().isEnabled)

        // In setup mode, hiding the profile opens no dialog and disables email and chat at once.
        toggle(R.id.visibleToggle).performClick()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf(false, false), mailAndChatEnabled())

        val sent = sentSettings()
        // Email and chat stay true even though their toggles are disabled. picture_active is false
        // although the profile had it true, with the picture switch off globally.
        assertEquals(listOf(true, true, false, false),
                listOf("email_public", "chat_active", "visible", "picture_active").map { sent.getBoolean(it) })
        // The stored profile is updated to the same values.
        assertEquals(listOf(true, true, false, false), UserPreferences.profile!!.run { listOf(emailPublic, chatActive, visible, pictureActive) })
        // After saving, the privacy screen is left.
        TestApp.waitFor { ViewController.getCurrentFragment() !is PrivacyFragment }
    }

    @Test
    fun profileModeForSpeaker() {
        open(fromProfile = true, speaker = true)
        // In profile mode, save starts disabled and dimmed to 0.25 until something changes.
        assertFalse(next().isEnabled)
        assertEquals(0.25f, next().alpha)
        assertFalse(shown(R.id.infoText))
        // A speaker cannot change visibility.
        assertFalse(toggle(R.id.visibleToggle).isEnabled)
        assertEquals("Visible*", screen.findViewById<TextView>(R.id.visibleInfoLabel).text.toString())

        // The dialog shows the full name, with the email on the second line.
        screen.findViewById<View>(R.id.personalInfoButton).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Ada Lovelace\nada@example.org", shadowOf(dialog).message.toString())
        dialog.dismiss()

        // Any change enables save at full opacity; chat turned off is sent as false.
        toggle(R.id.chatToggle).performClick()
        assertTrue(next().isEnabled)
        assertEquals(1f, next().alpha)
        val sent = sentSettings()
        assertEquals(listOf(true, false, true, false),
                listOf("email_public", "chat_active", "visible", "picture_active").map { sent.getBoolean(it) })
    }

    @Test
    fun hidingInProfileModeAsksFirst() {
        open(fromProfile = true)
        val visible = toggle(R.id.visibleToggle)

        // In profile mode, hiding first opens a dialog, and email and chat stay enabled until the
        // user confirms.
        visible.performClick()
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(listOf(true, true), mailAndChatEnabled())
        // Confirming unchecks visibility and disables email and chat.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestApp.waitFor { !dialog.isShowing }
        assertFalse(visible.isChecked)
        assertEquals(listOf(false, false), mailAndChatEnabled())

        // Making the profile visible again needs no dialog and enables email and chat again.
        visible.performClick()
        assertEquals(listOf(true, true), mailAndChatEnabled())
        visible.performClick()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Cancelling keeps the profile visible with email and chat enabled. Save stays enabled
        // after these changes, although visibility is back at its starting value.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        TestApp.waitFor { !dialog.isShowing }
        assertTrue(visible.isChecked)
        assertEquals(listOf(true, true), mailAndChatEnabled())
        assertTrue(next().isEnabled)
    }
}
