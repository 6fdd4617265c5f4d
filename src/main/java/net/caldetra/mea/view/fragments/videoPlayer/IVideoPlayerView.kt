package net.caldetra.mea.view.fragments.videoPlayer

import android.net.Uri
import androidx.fragment.app.FragmentManager

/**
 * The player screen's view: an ExoPlayer view for progressive files and HLS streams, a container
 * for YouTube videos, an optional titlebar and a buffering progress.
 */
interface IVideoPlayerView {

    var mViewListener: IVideoPlayerViewListener?
    var mTitleBarShown: Boolean
    /**
     * Toggles the ExoPlayer view. showLivestreamError hides it on failure.
     */
    var mPlayerViewShown: Boolean
    var mYoutubeViewShown: Boolean
    var mProgressShown: Boolean

    /** Sets the FragmentManager that hosts the YouTube fragment. */
    fun initializeView(manager: FragmentManager)

    /**
     * For progressive files.
     */
    fun playStream(uri: Uri)

    /**
     * For HLS live streams.
     */
    fun playLiveStream(uri: Uri)

    /**
     * Takes a YouTube video id, not a URL.
     */
    fun playYoutubeVideo(videoId: String)

    /**
     * Called from onDestroyView so no player outlives the view.
     */
    fun releaseAll()

    interface IVideoPlayerViewListener {
        // Called when a stream cannot be played.
        fun showLivestreamError()
    }
}
