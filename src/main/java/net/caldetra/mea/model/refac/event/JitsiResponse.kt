package net.caldetra.mea.model.refac.event

import com.google.gson.annotations.SerializedName

/**
 * Where a block's video conference takes place: the Jitsi server, the room and the user's token.
 */
data class JitsiResponse(
        @SerializedName("host") val host: String,
        @SerializedName("room") val room: String,
        @SerializedName("jwt") val jwt: String
)
