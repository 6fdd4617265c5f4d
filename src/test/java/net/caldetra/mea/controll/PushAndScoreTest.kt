/*
 * Runs the app against a MockWebServer whose dispatcher answers configuration, push and ranking
 * requests, and waits for the dashboard. One test queues status codes for push unregister requests
 * and counts how many requests FCMController sends. It pins that a 500 answer is resent, while
 * 400, 401 and 200 end the sequence. The other test stores convention 7 as current before start,
 * so the ranking-enabled configuration and the ranking answer show up in the menu's score and rank
 * texts.
 */
package net.caldetra.mea.controll

import android.view.View
import android.widget.TextView

import net.caldetra.mea.R
import net.caldetra.mea.TestApp
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.view.fragments.DashboardFragment

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushAndScoreTest {
    private val server = MockWebServer()
    /** Status codes for the next unregister requests (200 when empty), and those requests. */
    private val unregisterCodes = ConcurrentLinkedQueue<Int>()
    /**
     * Copy-on-write because the server thread adds bodies while the test thread clears and reads
     * them.
     */
    private val unregisterRequests = CopyOnWriteArrayList<String>()

    @After
    fun stop() = server.shutdown()

    private fun startApp() = server.apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path
                // A request body can be read only once, so it is read here and the string is
                // reused by every branch.
                val body = request.body.readUtf8()
                return when {
                    // Must come before the generic configuration case, whose suffix also matches
                    // this path. It puts a ranking feature flag in as the first key.
                    path.endsWith("conventions/7/configuration") -> MockResponse().setBody(TestApp.EMPTY_CONFIGURATION.replaceFirst("{", """{"features":{"ranking":true},"""))
                    path.endsWith("configuration") -> MockResponse().setBody(TestApp.EMPTY_CONFIGURATION)
                    path.endsWith("/push") && body.contains("\"unregister\":true") -> {
                        unregisterRequests.add(body)
                        // An empty queue answers 200, so unscripted unregisters succeed.
                        MockResponse().setResponseCode(unregisterCodes.poll() ?: 200).setBody("{}")
                    }
                    path.endsWith("/push") -> MockResponse().setBody("{}")
                    path.endsWith("conventions/7/ranking") -> MockResponse().setBody("""{"score":120,"rank":3}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
    }.let { TestApp.start(it) }.also { TestApp.waitFor { ViewController.getCurrentFragment() is DashboardFragment } }

    /** Sends an unregister request against the given answers; returns how many requests went out. */
    private fun sendAgainst(vararg codes: Int): Int {
        unregisterRequests.clear()
        // Codes are consumed one per request, in order. For example, 500, 500, 400 gives two
        // resends and then a stop.
        unregisterCodes.addAll(codes.toList())
        FCMController.sendFCMRequest(true, false)
        // An empty queue means every scripted answer was served. The loop after it leaves a short
        // window in which a surplus resend would be recorded.
        TestApp.waitFor { unregisterCodes.isEmpty() }
        repeat(20) { TestApp.waitFor { true }; Thread.sleep(10) }
        return unregisterRequests.size
    }

    @Test
    fun sendFCMRequestIsResentAfter500ButNotAfter400Or401() {
        startApp()
        // Three requests, since each 500 leads to a resend and the 400 ends it. Likewise 500 then
        // 401 gives two, and 200 gives one.
        assertEquals(3, sendAgainst(500, 500, 400))
        assertEquals(2, sendAgainst(500, 401))
        assertEquals(1, sendAgainst(200))
        val uuid = GlobalPreferences.getInstance().uuid
        // The first recorded body must hold the device uuid followed directly by the member id
        // standardUser.
        assertTrue(unregisterRequests[0].contains("\"device_uuid\":\"$uuid\",\"member_id\":\"standardUser\""))
    }

    @Test
    fun theStartFetchesScoreAndRankAndTheMenuShowsThemAgainstTheOld() {
        // Written before start so the first sync treats 7 as current and requests the convention 7
        // configuration and ranking.
        RuntimeEnvironment.getApplication().getSharedPreferences("global_preferences", 0)
                .edit().putString("current_convention", "7").commit()
        val activity = startApp()
        val score = activity.findViewById<TextView>(R.id.scoreText)
        val rank = activity.findViewById<TextView>(R.id.rankText)
        // With no earlier values, the delta is the whole 120 (0 to 120) and the old rank shows as
        // 0.
        TestApp.waitFor { score.text.toString() == "Score 120 (+120)" }
        assertEquals(listOf(View.VISIBLE, "Rank 3 (was 0)"), listOf(score.visibility, rank.text.toString()))
        // The fetched values are also stored in UserPreferences.
        assertEquals(listOf(120, 3), listOf(UserPreferences.score, UserPreferences.rank))
    }
}
