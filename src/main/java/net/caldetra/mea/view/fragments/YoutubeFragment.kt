package net.caldetra.mea.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * Plays a YouTube video in a WebView showing the video's embed page.
 */
class YoutubeFragment : Fragment() {

    companion object {
        private const val ARG_VIDEO_ID = "videoId"

        @JvmStatic
        fun newInstance(videoId: String) = YoutubeFragment().apply {
            // Kept in the arguments so the id survives the fragment's recreation.
            arguments = Bundle().apply { putString(ARG_VIDEO_ID, videoId) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            WebView(requireContext()).apply {
                // the embed player runs on JavaScript
                settings.javaScriptEnabled = true
                // A fragment created without newInstance has no arguments and throws here.
                loadUrl("https://www.youtube.com/embed/${requireArguments().getString(ARG_VIDEO_ID)}")
            }
}
