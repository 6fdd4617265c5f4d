/*
 * onCreateView inflates VideoPlayerViewImpl, registers the fragment as its listener and keeps it
 * in playerView. onViewCreated fetches the block's livestream through EventDetailController and
 * dispatches on its kind to one of the view's three play methods. Unknown kinds and fetch errors
 * both end in showLivestreamError. onDestroyView releases the player and clears playerView, and
 * late callbacks check playerView before they touch the view.
 */
package net.caldetra.mea.view.fragments.videoPlayer

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import net.caldetra.mea.R
import net.caldetra.mea.controll.EventDetailController
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment

/**
 * Plays a block's livestream: fetches it from the CMS and plays it by its kind (progressive
 * file, HLS live stream or YouTube video id).
 */
class VideoPlayerFragment : MeaFragment(), IVideoPlayerView.IVideoPlayerViewListener {

    /**
     * Non-null only between onCreateView and onDestroyView; callbacks read it through a null
     * check.
     */
    private var playerView: IVideoPlayerView? = null

    override fun getName(): String {
        return ""
    }

    override fun setName(mName: String?) {
    }

    companion object {
        private const val ARG_CONVENTION_ID = "conventionId"
        private const val ARG_BLOCK_ID = "blockId"

        @JvmStatic
        fun newInstance(conventionId: String, blockId: Long) = VideoPlayerFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_CONVENTION_ID, conventionId)
                putLong(ARG_BLOCK_ID, blockId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_video_player, container, false) as VideoPlayerViewImpl
        view.mViewListener = this
        view.initializeView(childFragmentManager)
        playerView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        // requireArguments throws when the fragment was built without newInstance, and a missing
        // convention id fails on !!. A missing block id reads as 0.
        EventDetailController.fetchLiveStream(arguments.getString(ARG_CONVENTION_ID)!!, arguments.getLong(ARG_BLOCK_ID), { livestream ->
            // the answer may come after the view is gone
            playerView?.let {
                // Matching is exact and case-sensitive, so "HLS" falls to the error branch. For
                // youtube the url string is passed unparsed as the video id.
                when (livestream.kind) {
                    "file" -> it.playStream(Uri.parse(livestream.url))
                    "hls" -> it.playLiveStream(Uri.parse(livestream.url))
                    "youtube" -> it.playYoutubeVideo(livestream.url)
                    else -> showLivestreamError()
                }
            }
        }, { showLivestreamError() })
    }

    /** Hides the player and tells the user the livestream cannot be played. */
    override fun showLivestreamError() {
        // Once the view is destroyed this returns without a toast, so a late error callback does
        // nothing.
        val player = playerView ?: return
        player.mPlayerViewShown = false
        Toast.makeText(requireContext(), L.get(LKey.LIVESTREAM_LBL_ERROR), Toast.LENGTH_LONG).show()
    }

    override fun onDestroyView() {
        // Releases first, while the reference still exists, then clears it; super runs last.
        playerView?.releaseAll()
        playerView = null
        super.onDestroyView()
    }
}
