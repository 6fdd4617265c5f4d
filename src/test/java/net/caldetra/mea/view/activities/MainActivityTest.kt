package net.caldetra.mea.view.activities

import cms.CmsServer

import java.nio.file.Paths

import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.TestApp
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.MenuData
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.view.fragments.DashboardFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startSyncsFromTheCmsThenShowsTheDashboardWithTheMenu() {
        val cms = CmsServer.start(0, Paths.get("stubs/cms/cms-data.json"))
        try {
            TestApp.pointCmsAt("http://127.0.0.1:${cms.address.port}/")
            val activity = TestApp.start(null)
            assertEquals("standardUser", UserPreferences.currentUserId)

            TestApp.waitFor { ViewController.getCurrentFragment() is DashboardFragment }
            val entries = MenuData.getInstance().getMenuEntries(null)
            assertTrue(entries.isNotEmpty())
            val menu = activity.findViewById<android.view.ViewGroup>(R.id.menuContainer)
            assertTrue(entries.all { title -> hasText(menu, title) })
            assertTrue(GlobalPreferences.getInstance().chatEnabled)
        } finally {
            cms.stop(0)
        }
    }

    private fun hasText(view: android.view.View, text: String): Boolean = when (view) {
        is android.widget.TextView -> view.text.toString() == text
        is android.view.ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }
}
