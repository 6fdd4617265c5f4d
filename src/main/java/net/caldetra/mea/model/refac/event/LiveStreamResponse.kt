package net.caldetra.mea.model.refac.event

import com.google.gson.annotations.SerializedName

/**
 * A block's livestream: its url and kind ("file" = progressive file, "hls" = HLS live stream,
 * "youtube" = url holds the YouTube video id).
 */
data class LiveStreamResponse(
        @SerializedName("url") val url: String,
        @SerializedName("kind") val kind: String
)
