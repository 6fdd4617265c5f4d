/*
 * Requests score and rank for the current convention id string. On success it first saves the new
 * values in UserPreferences, then runs GamificationControllerUpdateScoreAndRankAction.
 */
package net.caldetra.mea.controll

import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences

/**
 * Score and rank of the current user in the current convention.
 */
object GamificationController {
    fun updateScoreAndRank() {
        val call = PCall(NetworkController.api.fetchScoreAndRank(GlobalPreferences.getInstance().currentConventionString))
        call.onSuccess { _, response ->
            val oldScore = UserPreferences.score
            val oldRank = UserPreferences.rank
            UserPreferences.score = response.score
            UserPreferences.rank = response.rank
            GamificationControllerUpdateScoreAndRankAction(oldScore, oldRank)()
        }
        call.enqueue()
    }
}
