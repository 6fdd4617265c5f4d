/*
 * Sets up the activity in order. It registers itself with Controller, records the screen width and
 * a density bucket, inflates the layout, opens the database and restores the login or starts a
 * guest session. It then wires the titlebar menu button to show or hide the menu container and
 * places the main menu in that container. Only on a fresh start does it open the configuration
 * sync screen. Back presses go through handleBackButton, which other code calls as well.
 */
package net.caldetra.mea.view.activities

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View

import androidx.fragment.app.FragmentActivity

import net.caldetra.mea.R
import net.caldetra.mea.constants.Format
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.view.fragments.MainMenuFragment
import net.caldetra.mea.view.fragments.convention.sync.ConventionSyncFragment

/**
 * The app's only activity: titlebar, menu and the content area the screens are shown in. It
 * starts with the sync of the configuration, which then opens the dashboard.
 */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This comes first because code reached from here, such as Utils.convertDpToPixel, L and
        // MainMenuFragment.getInstance, reads the current activity through Controller.
        Controller.getInstance().currentActivity = this

        val metrics = resources.displayMetrics
        AppSettings.screenWidth = metrics.widthPixels
        // The first bucket whose upper dpi bound is not exceeded wins: 320 dpi is above
        // DENSITY_HIGH (240) but not above DENSITY_XHIGH (320), so it gives "xhdpi".
        AppSettings.densityName = when {
            metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM -> "mdpi"
            metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH -> "hdpi"
            metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH -> "xhdpi"
            metrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH -> "xxhdpi"
            else -> "xxxhdpi"
        }

        setContentView(R.layout.activity_main)
        DatabaseController.getDaoSession()
        Format.reInitialize()

        if (UserPreferences.profile != null) {
            UserManager.restoreLogin()
        } else {
            UserManager.startGuestSession()
        }

        val menuContainer = findViewById<View>(R.id.menuContainer)
        findViewById<View>(R.id.titlebarMenuButton).setOnClickListener {
            // The button toggles between VISIBLE and GONE, and any other state, such as INVISIBLE,
            // becomes VISIBLE.
            menuContainer.visibility = if (menuContainer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        // commitNow places the menu synchronously, so the fragment is already added when the sync
        // screen later calls setupMenu on it.
        supportFragmentManager.beginTransaction().replace(R.id.menuContainer, MainMenuFragment.getInstance()).commitNow()

        // On a restore, the fragment manager brings back the earlier screens itself, so the sync
        // screen is started only on a fresh launch.
        if (savedInstanceState == null) {
            ViewController.getInstance().changeFragment(ConventionSyncFragment(), true, false)
        }
    }

    override fun onBackPressed() {
        handleBackButton()
    }

    /**
     * Goes back to the previous screen, or closes the app on the first one.
     */
    fun handleBackButton() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    fun showLoading(show: Boolean) {
        findViewById<View>(R.id.loadingIndicator).visibility = if (show) View.VISIBLE else View.GONE
    }
}
