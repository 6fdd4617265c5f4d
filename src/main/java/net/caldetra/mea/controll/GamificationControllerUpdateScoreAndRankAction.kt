package net.caldetra.mea.controll

import net.caldetra.mea.view.fragments.MainMenuFragment

/**
 * Refreshes the main menu's gamification display with the previous score and rank.
 */
internal class GamificationControllerUpdateScoreAndRankAction(private val oldScore: Int, private val oldRank: Int) {
    /**
     * Passes the previous values, not the new ones, so the menu can compare old against current.
     */
    operator fun invoke() {
        MainMenuFragment.getInstance().updateGamification(oldScore, oldRank)
    }
}
