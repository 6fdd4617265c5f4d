package net.caldetra.mea.util

import android.view.View
import android.widget.PopupMenu

import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.activities.MainActivity
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.geofencing.CurrentRouteModel

/**
 * The titlebar's more (dropdown) button of the geofencing onboarding.
 */
object TitlebarMoreButtonHelper {

    /**
     * A tap on dropdown opens a menu with one entry, which leaves the onboarding the way its close
     * button does: the stored route is reset and the screen goes back.
     */
    fun generateDropdownOnboarding(dropdown: View?, fragment: MeaFragment) {
        // A null dropdown gets no listener. The menu is built anew on each tap, so its text
        // follows the language current at that moment.
        dropdown?.setOnClickListener { anchor ->
            PopupMenu(anchor.context, anchor).apply {
                menu.add(L.get(LKey.GENERAL_BTN_CANCEL))
                setOnMenuItemClickListener {
                    // Resetting to an empty CurrentRouteModel means no route, the same state the
                    // onboarding's close leaves behind.
                    GlobalPreferences.getInstance().currentRoute = CurrentRouteModel()
                    (fragment.activity as MainActivity).handleBackButton()
                    // True marks the click as handled.
                    true
                }
                show()
            }
        }
    }
}
