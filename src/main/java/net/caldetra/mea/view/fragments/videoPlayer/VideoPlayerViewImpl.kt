/*
 * Plays video in a constraint layout that switches between an ExoPlayer view for progressive and
 * HLS streams and a container holding a YouTube fragment. Each play call first sets which of the
 * two areas is visible. Stream calls then build a fresh player, which releases the previous one,
 * and prepare a media source; the YouTube call releases the player and swaps in a YoutubeFragment
 * through ViewController. A state listener on the player drives the progress bar, and an error
 * listener added only for live streams reports failures to mViewListener. initializeView must
 * supply the FragmentManager before any YouTube video is played.
 */
package net.caldetra.mea.view.fragments.videoPlayer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import kotlin.properties.Delegates
import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.view.fragments.YoutubeFragment

class VideoPlayerViewImpl @JvmOverloads constructor(
    private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(mContext, attrs, defStyleAttr), IVideoPlayerView {

    /**
     * The change callback is empty, so assigning this property only stores the string.
     */
    var mText: String by Delegates.observable("") { _, _, _ ->
    }

    override var mViewListener: IVideoPlayerView.IVideoPlayerViewListener? = null

    private var mPlayer: SimpleExoPlayer? = null
    private var mPlayerHandler: Handler? = null
    private var mBandwidthMeter: DefaultBandwidthMeter? = null
    private var mFragmentManager: FragmentManager? = null

    /**
     * Only VISIBLE reads as shown, so INVISIBLE would read as false. Hiding uses GONE, so the
     * title bar also gives up its layout space; the three properties below work the same way.
     */
    override var mTitleBarShown: Boolean
        get() {
            val titlebarLayout = findViewById<LinearLayout>(R.id.titlebarLayout)
            return titlebarLayout.visibility == View.VISIBLE
        }
        set(shown) {
            val titlebarLayout = findViewById<LinearLayout>(R.id.titlebarLayout)

            if (shown) {
                titlebarLayout.visibility = View.VISIBLE
            } else {
                titlebarLayout.visibility = View.GONE
            }
        }

    override var mPlayerViewShown: Boolean
        get() {
            val playerView = findViewById<PlayerView>(R.id.exoPlayerView)
            return playerView.visibility == View.VISIBLE
        }
        set(shown) {
            val playerView = findViewById<PlayerView>(R.id.exoPlayerView)

            if (shown) {
                playerView.visibility = View.VISIBLE
            } else {
                playerView.visibility = View.GONE
            }
        }

    override var mYoutubeViewShown: Boolean
        get() {
            val youtubeContainer = findViewById<FrameLayout>(R.id.youtubeContainer)
            return youtubeContainer.visibility == View.VISIBLE
        }
        set(shown) {
            val youtubeContainer = findViewById<FrameLayout>(R.id.youtubeContainer)

            if (shown) {
                youtubeContainer.visibility = View.VISIBLE
            } else {
                youtubeContainer.visibility = View.GONE
            }
        }

    override var mProgressShown: Boolean
        get() {
            val videoPlayerProgress = findViewById<ProgressBar>(R.id.videoPlayerProgress)
            return videoPlayerProgress.visibility == View.VISIBLE
        }
        set(shown) {
            val videoPlayerProgress = findViewById<ProgressBar>(R.id.videoPlayerProgress)

            if (shown) {
                videoPlayerProgress.visibility = View.VISIBLE
            } else {
                videoPlayerProgress.visibility = View.GONE
            }
        }

    /**
     * The stored manager is dereferenced with !! in playYoutubeVideo, so this must run first or
     * that call throws.
     */
    override fun initializeView(manager: FragmentManager) {
        mFragmentManager = manager
    }

    override fun playStream(uri: Uri) {
        mPlayerViewShown = true
        mYoutubeViewShown = false
        // This must come before the data source factory, because it creates the mBandwidthMeter
        // that the next line unwraps with !!.
        initializePlayer()

        val dataSourceFactory = DefaultDataSourceFactory(mContext, Util.getUserAgent(context, mContext.getString(R.string.app_name)), mBandwidthMeter!!)
        // A progressive source reads one media file. No error listener is added here, so failures
        // of these streams do not reach mViewListener.
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri)

        // Preparing starts loading; since initializePlayer set playWhenReady, playback begins as
        // soon as enough is buffered.
        mPlayer?.prepare(videoSource)
    }

    override fun playLiveStream(uri: Uri) {
        mPlayerViewShown = true
        mYoutubeViewShown = false
        initializePlayer()

        val dataSourceFactory = DefaultDataSourceFactory(mContext, Util.getUserAgent(context, mContext.getString(R.string.app_name)), mBandwidthMeter!!)
        // HLS reads a playlist of segments, which suits live streams.
        val videoSource = HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri)

        // The error listener goes only on this fresh player, so it is dropped when the player is
        // next released and is not added twice.
        mPlayer?.addListener(mPlayerEventListener)
        mPlayer?.prepare(videoSource)
    }

    override fun playYoutubeVideo(videoId: String) {
        mPlayerViewShown = false
        mYoutubeViewShown = true
        // A stream that was playing stops, so its sound does not go on beneath the video.
        releasePlayer()
        mProgressShown = false

        val youtubeFragment = YoutubeFragment.newInstance(videoId)
        val fragmentTransaction = mFragmentManager!!.beginTransaction()
                .replace(R.id.youtubeContainer, youtubeFragment)
        // Each call replaces the YoutubeFragment shown in the container.
        ViewController.getInstance().performFragmentTransaction(fragmentTransaction)
    }

    /**
     * Only the ExoPlayer is freed; a YouTube fragment in the container is left as it is.
     */
    override fun releaseAll() {
        releasePlayer()
    }

    /**
     * Any playback error is reported as a livestream error; with no mViewListener set it is
     * ignored.
     */
    private val mPlayerEventListener = object : Player.EventListener {
        override fun onPlayerError(error: ExoPlaybackException?) {
            mViewListener?.showLivestreamError()
        }

    }

    /**
     * Releases the previous player, then replaces mPlayer, mBandwidthMeter and mPlayerHandler, so
     * each play call creates a fresh instance.
     */
    private fun initializePlayer() {
        releasePlayer()
        mPlayerHandler = Handler()
        mBandwidthMeter = DefaultBandwidthMeter()

        // The same bandwidth meter feeds the adaptive track selection and the data source factory
        // built in the play methods, so downloads measure the bandwidth that picks the track
        // quality.
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(mBandwidthMeter!!)
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        mPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector)

        mPlayer?.playWhenReady = true

        mPlayer?.addListener(mPlayerListener)

        val simpleExoPlayerView = findViewById<PlayerView>(R.id.exoPlayerView)
        // The PlayerView is bound to each new player; without this the new player would have no
        // view to draw into.
        simpleExoPlayerView.player = mPlayer
    }

    /**
     * The spinner is shown only while buffering. For example, a change from buffering to ready
     * hides it, and idle or ended also hide it.
     */
    private val mPlayerListener = object : Player.DefaultEventListener() {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    mProgressShown = true
                }

                else -> {
                    mProgressShown = false
                }
            }
        }
    }


    /**
     * Releases the current player and drops the reference, so a later release does nothing.
     */
    private fun releasePlayer() {
        mPlayer?.release()
        mPlayer = null
    }

}
