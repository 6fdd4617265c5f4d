package net.caldetra.mea

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cms.CmsServer

import java.nio.file.Paths

import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.view.fragments.DashboardFragment

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The host's part of starting the app (README): starts the CMS stand-in, points the app's
 * cms_base_url setting at it, launches MainActivity, lets the sync run and prints the screen.
 * Not part of the test run (pom.xml excludes it).
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun start() {
        // Port 0 takes any free port; the real one is read from cms.address.
        val cms = CmsServer.start(0, Paths.get("stubs/cms/cms-data.json"))
        try {
            // Must be stored before the activity is built, as TestApp.start does for a
            // MockWebServer.
            TestApp.pointCmsAt("http://127.0.0.1:${cms.address.port}/")
            val activity = TestApp.start(null)
            TestApp.waitFor(30000) { ViewController.getCurrentFragment() is DashboardFragment }
            println("=== ${activity.getString(R.string.app_name)}: ${ViewController.getCurrentFragment()?.javaClass?.simpleName} ===")
            printTexts(activity.window.decorView, "")
        } finally {
            // In finally, so the server stops even when the wait times out.
            cms.stop(0)
        }
    }

    private fun printTexts(view: View, indent: String) {
        // Skips GONE and INVISIBLE views together with all their children.
        if (view.visibility != View.VISIBLE) {
            return
        }
        // Empty texts are not printed.
        if (view is TextView && view.text.isNotEmpty()) {
            println("$indent${view.javaClass.simpleName}: ${view.text}")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                // Each level adds two spaces of indent.
                printTexts(view.getChildAt(i), "$indent  ")
            }
        }
    }
}
