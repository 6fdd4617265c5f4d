package net.caldetra.mea.view.activities

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cms.CmsServer

import java.nio.file.Paths

import net.caldetra.mea.R
import net.caldetra.mea.TestApp
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.MenuData
import net.caldetra.mea.model.greenDao.DayDao
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.view.fragments.DashboardFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startSyncsGlobalAndConventionFromTheCmsThenShowsTheDashboardWithTheMenu() {
        val cms = CmsServer.start(0, Paths.get("stubs/cms/cms-data.json"))
        try {
            TestApp.pointCmsAt("http://127.0.0.1:${cms.address.port}/")
            RuntimeEnvironment.getApplication().getSharedPreferences("global_preferences", 0)
                    .edit().putString("current_convention", "1").commit()
            val activity = TestApp.start(null)
            assertEquals("standardUser", UserPreferences.currentUserId)

            TestApp.waitFor { ViewController.getCurrentFragment() is DashboardFragment }
            assertTrue(MenuData.getInstance().getMenuEntries(null).contains("Agenda"))
            assertFalse(GlobalPreferences.getInstance().chatEnabled) // the convention's value over the global one
            assertEquals(2L, DatabaseController.getDaoSession().dayDao.queryBuilder().where(DayDao.Properties.Convention_id.eq(1L)).count())
            val entries = MenuData.getInstance().getMenuEntries(1L)
            assertEquals(listOf("Programme", "Ranking"), entries)
            val menu = activity.findViewById<ViewGroup>(R.id.menuContainer)
            assertTrue(entries.all { title -> hasText(menu, title) })
        } finally {
            cms.stop(0)
        }
    }

    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }
}
