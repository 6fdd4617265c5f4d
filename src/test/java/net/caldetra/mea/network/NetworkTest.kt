/*
 * Starts the app against a MockWebServer that serves livestream and Jitsi data for block 11, an
 * empty configuration and push acknowledgements, and 404 for anything else. fetch turns
 * EventDetailController's callback style into a blocking call by running the main looper until a
 * handler stores a value. The tests check the headers each request carries, success and error
 * paths including a stopped server, and the Intent that enterJitsi starts for the Jitsi Meet
 * activity.
 */
package net.caldetra.mea.network

import net.caldetra.mea.TestApp
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.EventDetailController
import net.caldetra.mea.model.refac.event.JitsiResponse
import net.caldetra.mea.model.refac.event.LiveStreamResponse
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences

import java.net.MalformedURLException

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val server = MockWebServer()
    /**
     * These bodies match, field for field, the response objects the success test expects.
     */
    private val livestream = """{"url":"https://media.example.org/keynote.m3u8","kind":"hls"}"""
    private val jitsi = """{"host":"https://jitsi.example.org","room":"summit-11","jwt":"h.p.s"}"""

    @After
    fun stop() = server.shutdown()

    /** Serves block 11 and a small configuration, accepts push registrations, 404 for the rest. */
    private fun startApp() = server.apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path
                return when {
                    path.endsWith("/blocks/11/livestream") -> MockResponse().setBody(livestream)
                    path.endsWith("/blocks/11/jitsi") -> MockResponse().setBody(jitsi)
                    path.endsWith("configuration") -> MockResponse().setBody(TestApp.EMPTY_CONFIGURATION)
                    path.endsWith("/push") -> MockResponse().setBody("{}")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
    }.let { TestApp.start(it) }

    /** Runs a fetch and returns what reached its success handler, or the error code. */
    private fun <T : Any> fetch(call: ((T) -> Unit, (Int) -> Unit) -> Unit): Any {
        // Success and error write the same variable, so whichever arrives first ends the wait.
        // waitFor runs the main looper so the callbacks can set it, and fails after its 10-second
        // default.
        var result: Any? = null
        call({ result = it }, { result = it })
        TestApp.waitFor { result != null }
        return result!!
    }

    @Test
    fun requestsCarryLanguageVersionAndSessionOnHeaderAuthUrls() {
        startApp()
        // With an empty session identifier the first Jitsi request sends the device uuid in
        // X-SESSION, as the final assertion expects.
        UserPreferences.sessionIdentifier = ""
        fetch<LiveStreamResponse> { s, e -> EventDetailController.fetchLiveStream("1", 11, s, e) }
        fetch<JitsiResponse> { s, e -> EventDetailController.fetchJitsi("1", 11, s, e) }
        UserPreferences.sessionIdentifier = "s-4711"
        fetch<JitsiResponse> { s, e -> EventDetailController.fetchJitsi("1", 11, s, e) }

        // Takes every request the server saw, including the configuration and push requests from
        // start, so the header checks cover them too.
        val requests = List(server.requestCount) { server.takeRequest() }
        for (request in requests) {
            assertEquals(GlobalPreferences.getInstance().currentLanguage, request.getHeader("X-LANGUAGE"))
            assertEquals(Controller.getInstance().majorAppVersion, request.getHeader("X-VERSION"))
            // Only header-auth paths may carry X-SESSION; the message argument names the path that
            // fails.
            if (!request.path.contains("header-auth")) assertNull(request.path, request.getHeader("X-SESSION"))
        }
        // Two Jitsi requests in order: the first falls back to the device uuid, the second sends
        // the stored session s-4711.
        assertEquals(listOf(GlobalPreferences.getInstance().uuid, "s-4711"),
                requests.filter { it.path.endsWith("/jitsi") }.map { it.getHeader("X-SESSION") })
    }

    @Test
    fun livestreamAndJitsiReachSuccessOrErrorHandler() {
        startApp()
        assertEquals(LiveStreamResponse("https://media.example.org/keynote.m3u8", "hls"),
                fetch<LiveStreamResponse> { s, e -> EventDetailController.fetchLiveStream("1", 11, s, e) })
        // Block 99 hits the dispatcher's 404 branch, and that code reaches the error handler.
        assertEquals(404, fetch<LiveStreamResponse> { s, e -> EventDetailController.fetchLiveStream("1", 99, s, e) })
        assertEquals(JitsiResponse("https://jitsi.example.org", "summit-11", "h.p.s"),
                fetch<JitsiResponse> { s, e -> EventDetailController.fetchJitsi("1", 11, s, e) })
        assertEquals(404, fetch<JitsiResponse> { s, e -> EventDetailController.fetchJitsi("1", 99, s, e) })
        // With the server stopped the connection fails, and the error handler gets 0 instead of an
        // HTTP status.
        server.shutdown()
        assertEquals(0, fetch<JitsiResponse> { s, e -> EventDetailController.fetchJitsi("1", 11, s, e) })
    }

    @Test
    fun enterJitsiLaunchesTheConferenceWithItsOptions() {
        val activity = startApp()
        EventDetailController.enterJitsi(activity, JitsiResponse("https://jitsi.example.org", "summit-11", "h.p.s"))

        // nextStartedActivity takes the recorded Intent off the queue, so the final assertNull
        // shows the second call started nothing.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(JitsiMeetActivity::class.java.name, intent.component?.className)
        val options = intent.getSerializableExtra(JitsiMeetActivity.JITSI_MEET_CONFERENCE_OPTIONS) as JitsiMeetConferenceOptions
        assertEquals("https://jitsi.example.org", options.serverURL.toString())
        assertEquals(listOf("summit-11", "h.p.s"), listOf(options.room, options.token))
        assertEquals(listOf(false, false, false, false),
                listOf(options.audioMuted, options.videoMuted, options.audioOnly, options.welcomePageEnabled))
        // The options turn chat off and tile view on through feature flags.
        assertEquals(false, options.featureFlags["chat.enabled"])
        assertEquals(true, options.featureFlags["tile-view.enabled"])

        // A host without a scheme fails URL parsing, so enterJitsi throws before any activity
        // starts.
        assertThrows(MalformedURLException::class.java) {
            EventDetailController.enterJitsi(activity, JitsiResponse("jitsi.example.org", "summit-11", "h.p.s"))
        }
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
