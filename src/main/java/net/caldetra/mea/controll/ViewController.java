/*
 * Swaps fragments in the content container of the activity that Controller holds. The fragment
 * manager is fetched anew on each call, so it always belongs to the activity current at that
 * moment. changeFragment optionally empties the back stack, replaces the container's fragment,
 * optionally records the step, then commits through performFragmentTransaction.
 */
package net.caldetra.mea.controll;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.MeaFragment;

/**
 * Swaps the screens (fragments) in MainActivity's content area.
 */
public class ViewController {

    private static ViewController instance;

    public static ViewController getInstance() {
        if (instance == null) {
            instance = new ViewController();
        }
        return instance;
    }

    public static MeaFragment getCurrentFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.contentContainer);
        // Returns null when the container is empty or holds a fragment that is not a MeaFragment.
        return fragment instanceof MeaFragment ? (MeaFragment) fragment : null;
    }

    private static FragmentManager getFragmentManager() {
        return Controller.getInstance().getCurrentActivity().getSupportFragmentManager();
    }

    /**
     * Shows the fragment in the content area; clearBackStack drops all earlier screens,
     * addToBackStack lets the back button return to the current one.
     */
    public void changeFragment(MeaFragment fragment, Boolean clearBackStack, Boolean addToBackStack) {
        FragmentManager manager = getFragmentManager();
        // Both flags are boxed, so passing null for either throws NullPointerException on
        // unboxing.
        if (clearBackStack) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry at once, before the
            // replace, so the new screen starts a fresh history.
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction()
                .replace(R.id.contentContainer, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        performFragmentTransaction(transaction);
    }

    public void performFragmentTransaction(FragmentTransaction transaction) {
        // Unlike commit, this does not throw when the activity has already saved its state; such a
        // change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }
}
