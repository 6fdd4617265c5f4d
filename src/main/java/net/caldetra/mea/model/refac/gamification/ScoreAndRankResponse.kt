/*
 * Gson fills the two Ints from the JSON fields score and rank.
 */
package net.caldetra.mea.model.refac.gamification

import com.google.gson.annotations.SerializedName

data class ScoreAndRankResponse(
        @SerializedName("score") val score: Int,
        @SerializedName("rank") val rank: Int
)
