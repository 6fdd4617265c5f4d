/*
 * Base class of the screens, which drive the single titlebar of the activity they were created in
 * by calling findViewById on it. onStart resets that titlebar to its plain state, so a subclass
 * sets its title, big titlebar, progress or left button after super.onStart. The setters make the
 * big titlebar visible themselves.
 */
package net.caldetra.mea.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.util.PiwikTracker;
import net.caldetra.mea.view.activities.MainActivity;

/**
 * Base of the app's screens: gives them the view controller, the tracker, the activity and its
 * titlebar.
 */
public abstract class MeaFragment extends Fragment {

    protected ViewController mViewController = ViewController.getInstance();
    protected PiwikTracker mPiwikTracker = new PiwikTracker();
    /**
     * This is read once when the fragment is constructed, and every titlebar call below goes to
     * that activity.
     */
    protected MainActivity mActivity = Controller.getInstance().getCurrentActivity();

    public abstract String getName();

    public abstract void setName(String name);

    /** A screen starts from the plain titlebar, then sets its own. */
    @Override
    public void onStart() {
        super.onStart();
        // Only the menu button is shown again, and the title text keeps whatever the previous
        // screen set.
        mActivity.findViewById(R.id.titlebarMenuButton).setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.bigTitlebar).setVisibility(View.GONE);
        mActivity.findViewById(R.id.bigTitlebarProgress).setVisibility(View.GONE);
        mActivity.findViewById(R.id.titlebarLeftButton).setVisibility(View.GONE);
    }

    public void disableMenuButton() {
        mActivity.findViewById(R.id.titlebarMenuButton).setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        ((TextView) mActivity.findViewById(R.id.titlebarTitle)).setText(title);
    }

    public void setBigTitlebarIconAndDesc(int drawable, String description) {
        mActivity.findViewById(R.id.bigTitlebar).setVisibility(View.VISIBLE);
        ((ImageView) mActivity.findViewById(R.id.bigTitlebarIcon)).setImageResource(drawable);
        ((TextView) mActivity.findViewById(R.id.bigTitlebarDesc)).setText(description);
    }

    public void addProgressToBigTitlebar(int step, int of) {
        mActivity.findViewById(R.id.bigTitlebar).setVisibility(View.VISIBLE);
        ProgressBar progress = mActivity.findViewById(R.id.bigTitlebarProgress);
        progress.setVisibility(View.VISIBLE);
        // setMax comes before setProgress because ProgressBar clamps progress to the current max:
        // step 3 of 5 after an earlier max of 2 would otherwise show 2.
        progress.setMax(of);
        progress.setProgress(step);
    }

    public void enableLeftMultiPurposeButton(int drawable, View.OnClickListener listener) {
        ImageView button = mActivity.findViewById(R.id.titlebarLeftButton);
        button.setVisibility(View.VISIBLE);
        button.setImageResource(drawable);
        // This replaces any listener a previous screen set, and the next screen's onStart hides
        // the button again.
        button.setOnClickListener(listener);
    }
}
