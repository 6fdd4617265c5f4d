/*
 * Keeps one shared menu fragment that fills its list with MenuData's entry titles for the current
 * convention. Score and rank are shown only when ranking is enabled. setupMenu and resetMenu may
 * run before or after the view exists: mMenuSetUp records the request, and onCreateView fills a
 * menu that was already asked for. fillMenu also asks GamificationController to refresh score and
 * rank.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.GamificationController;
import net.caldetra.mea.database.MenuData;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserPreferences;

/**
 * The menu beside the content: the current convention's menu entries, and the user's score and
 * rank when ranking is enabled. One instance at a time (getInstance/reset).
 */
public class MainMenuFragment extends Fragment {
    private static MainMenuFragment sInstance;

    /**
     * Set by setupMenu and cleared by resetMenu, it lets onCreateView fill a menu that was
     * requested before the view existed.
     */
    private boolean mMenuSetUp;
    private LinearLayout mMenuEntries;
    private TextView mScoreText;
    private TextView mRankText;

    public static MainMenuFragment getInstance() {
        // An instance shown by an earlier activity cannot be put into the current one.
        if (sInstance == null || (sInstance.getActivity() != null
                && sInstance.getActivity() != Controller.getInstance().getCurrentActivity())) {
            sInstance = new MainMenuFragment();
        }
        return sInstance;
    }

    /**
     * After a reset, the next getInstance builds a new fragment, and this code does not detach the
     * old one.
     */
    public static void reset() {
        sInstance = null;
    }

    public static boolean isMainMenuFragmentInitialized() {
        return sInstance != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_menu, container, false);
        mMenuEntries = view.findViewById(R.id.menuEntries);
        mScoreText = view.findViewById(R.id.scoreText);
        mRankText = view.findViewById(R.id.rankText);
        if (mMenuSetUp) {
            fillMenu();
        }
        return view;
    }

    /** Shows the menu; an instance not shown yet puts itself into the activity's menu container. */
    public void setupMenu() {
        mMenuSetUp = true;
        if (mMenuEntries != null) {
            fillMenu();
        } else if (!isAdded()) {
            Controller.getInstance().getCurrentActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menuContainer, this).commitAllowingStateLoss();
        }
    }

    public void resetMenu() {
        mMenuSetUp = false;
        if (mMenuEntries != null) {
            mMenuEntries.removeAllViews();
            mScoreText.setVisibility(View.GONE);
            mRankText.setVisibility(View.GONE);
        }
    }

    /** Shows the current score and rank against the given earlier ones. */
    public void updateGamification(int oldScore, int oldRank) {
        // Before the view exists this returns quietly, and fillMenu calls it again once the view
        // is there.
        if (mScoreText == null) {
            return;
        }
        int score = UserPreferences.INSTANCE.getScore();
        int rank = UserPreferences.INSTANCE.getRank();
        // Equal values show the plain texts. Otherwise the score text gets the difference (score
        // 120 with oldScore 100 passes 120 and 20) and the rank text gets the old rank (rank 3
        // with oldRank 5 passes 3 and 5).
        mScoreText.setText(score == oldScore ? getString(R.string.menu_score, score) : getString(R.string.menu_score_change, score, score - oldScore));
        mRankText.setText(rank == oldRank ? getString(R.string.menu_rank, rank) : getString(R.string.menu_rank_change, rank, oldRank));
    }

    private void fillMenu() {
        mMenuEntries.removeAllViews();
        for (String title : MenuData.getInstance().getMenuEntries(GlobalPreferences.getInstance().getCurrentConventionLong())) {
            TextView entry = new TextView(requireContext());
            entry.setText(title);
            mMenuEntries.addView(entry);
        }
        boolean ranking = GlobalPreferences.getInstance().getRankingEnabled();
        int visibility = ranking ? View.VISIBLE : View.GONE;
        mScoreText.setVisibility(visibility);
        mRankText.setVisibility(visibility);
        // Passing the stored values as the old ones shows the plain texts with no change, even
        // while they are hidden.
        updateGamification(UserPreferences.INSTANCE.getScore(), UserPreferences.INSTANCE.getRank());
        if (ranking) {
            // A refresh of score and rank is requested only with ranking on.
            GamificationController.INSTANCE.updateScoreAndRank();
        }
    }
}
