package net.caldetra.mea.view

import android.net.Uri
import android.webkit.WebView

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

import java.util.concurrent.TimeUnit

import net.caldetra.mea.R
import net.caldetra.mea.TestApp
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.DashboardFragment
import net.caldetra.mea.view.fragments.YoutubeFragment
import net.caldetra.mea.view.fragments.videoPlayer.VideoPlayerFragment
import net.caldetra.mea.view.fragments.videoPlayer.VideoPlayerViewImpl

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The video player screen: the block's livestream played by its kind, inside the running app. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    private val server = MockWebServer()
    private lateinit var fragment: VideoPlayerFragment
    private lateinit var player: VideoPlayerViewImpl

    @After
    fun stop() = server.shutdown()

    /** Starts the app with a CMS that knows block 7's livestream and serves one video (slowly), then opens the player for blockId. */
    private fun open(kind: String, url: String, blockId: Long = 7) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                "/api/conventions/1/blocks/7/livestream" -> MockResponse().setBody("""{"url":"$url","kind":"$kind"}""")
                "/media/talk.mp4" -> MockResponse().setBody("video").setHeadersDelay(2, TimeUnit.SECONDS)
                "/api/header-auth/push" -> MockResponse().setBody("{}")
                else -> if (request.path.endsWith("configuration")) MockResponse().setBody(TestApp.EMPTY_CONFIGURATION)
                        else MockResponse().setResponseCode(404)
            }
        }
        TestApp.start(server)
        TestApp.waitFor { ViewController.getCurrentFragment() is DashboardFragment }
        fragment = VideoPlayerFragment.newInstance("1", blockId)
        ViewController.getInstance().changeFragment(fragment, false, true)
        TestApp.waitFor { fragment.view != null }
        player = fragment.requireView() as VideoPlayerViewImpl
    }

    private fun errorShown() = ShadowToast.getTextOfLatestToast() == L.get(LKey.LIVESTREAM_LBL_ERROR)

    @Test
    fun progressiveFilePlays() {
        open("file", server.url("/media/talk.mp4").toString())
        TestApp.waitFor { player.mPlayerViewShown }
        assertFalse(player.mYoutubeViewShown)
        assertTrue(player.mProgressShown)
        TestApp.waitFor { !player.mProgressShown }
        assertTrue(player.mPlayerViewShown && player.findViewById<PlayerView>(R.id.exoPlayerView).player != null)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun hlsStreamThatCannotBeOpenedShowsTheError() {
        open("hls", server.url("/live/gone.m3u8").toString())
        TestApp.waitFor { errorShown() }
        assertFalse(player.mPlayerViewShown || player.mProgressShown || player.mYoutubeViewShown)
    }

    @Test
    fun youtubeIdShowsTheYoutubeFragment() {
        open("youtube", "dQw4w9WgXcQ")
        TestApp.waitFor { fragment.childFragmentManager.findFragmentById(R.id.youtubeContainer)?.view != null }
        assertTrue(player.mYoutubeViewShown)
        assertFalse(player.mPlayerViewShown)
        val youtube = fragment.childFragmentManager.findFragmentById(R.id.youtubeContainer) as YoutubeFragment
        assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ", shadowOf(youtube.view as WebView).lastLoadedUrl)
    }

    @Test
    fun playingAgainOrSwitchingToYoutubeStopsThePreviousPlayer() {
        val url = server.url("/media/talk.mp4").toString()
        open("file", url)
        val view = player.findViewById<PlayerView>(R.id.exoPlayerView)
        TestApp.waitFor { view.player != null }
        val states = mutableListOf<Int>()
        val probe = object : Player.DefaultEventListener() {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) { states += playbackState }
        }
        (view.player as SimpleExoPlayer).addListener(probe)
        player.playStream(Uri.parse(url))
        (view.player as SimpleExoPlayer).addListener(probe)
        player.playYoutubeVideo("dQw4w9WgXcQ")
        // each stream opens after 2 s: a player left running would then report it
        val end = System.currentTimeMillis() + 3000
        TestApp.waitFor { System.currentTimeMillis() > end }
        assertEquals(listOf<Int>(), states)
        assertTrue(player.mYoutubeViewShown && !player.mProgressShown)
    }

    @Test
    fun unknownLivestreamShowsTheError() {
        open("file", server.url("/media/talk.mp4").toString(), blockId = 8)
        TestApp.waitFor { errorShown() }
        assertFalse(player.mPlayerViewShown || player.mYoutubeViewShown)
    }
}
