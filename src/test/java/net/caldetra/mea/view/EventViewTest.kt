/*
 * Robolectric tests of the EventView tile and of the person filter row built by
 * PersonFilterHelper, inside a started MainActivity. Setup installs a few global English texts
 * that the tile uses for the single-time label, the category label and the location label. Each
 * test inflates a fresh tile without attaching it, sets its properties and reads the child views.
 * The views are found by id and checked for their text or visibility.
 */
package net.caldetra.mea.view

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import java.util.Date

import net.caldetra.mea.R
import net.caldetra.mea.TestApp
import net.caldetra.mea.constants.Format
import net.caldetra.mea.model.greenDao.Locations
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.util.PersonFilterHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.activities.MainActivity
import net.caldetra.mea.view.customViews.RoundedImageViewGlide
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.CategoryTagData

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The event tile and the person filter row, inside the running app. */
@RunWith(RobolectricTestRunner::class)
class EventViewTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = TestApp.start(null)
        // "from %s" drives the single-time form checked in dateAndTimes.
        L.set(JSONObject("""{"en":{"EVENTS_LBL_TIME_FROM":"from %s","ED_LBL_CATEGORY":"Category","GENERAL_LBL_LOCATION":"Location"}}"""), false, "")
    }

    /**
     * Inflating without a parent gives a standalone EventView.
     */
    private fun tile() = activity.layoutInflater.inflate(R.layout.event_view, null) as EventView
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun dateAndTimes() {
        val tile = tile()
        // A yyyy-MM-dd string is split into the day without a leading zero and a short English
        // month name.
        tile.date = "2000-03-07"
        assertEquals(listOf("7", "Mar"), listOf(tile.text(R.id.eventDay), tile.text(R.id.eventMonth)))

        // Times are shortened to hours and minutes, and the divider is shown between them.
        tile.setStartAndEndTime("09:30:00", "11:00:00")
        assertEquals(listOf("09:30", "-", "11:00"), listOf(R.id.eventStartTime, R.id.eventTimeDivider, R.id.eventEndTime).map { tile.text(it) })
        assertTrue(tile.shown(R.id.eventTimeDivider))

        // With an empty end time, the start field shows the word "from" and the end field shows
        // the start time, with no divider.
        tile.setStartAndEndTime("09:30:00", "")
        assertEquals(listOf("from", "09:30"), listOf(tile.text(R.id.eventStartTime), tile.text(R.id.eventEndTime)))
        assertTrue(!tile.shown(R.id.eventTimeDivider))
    }

    @Test
    fun roomsCategoriesAndSpeakers() {
        val tile = tile()
        // Every room name except the last gets a trailing comma. A non-empty icon is shown as a
        // text glyph in the room's colour; an empty icon hides the icon view.
        tile.room = listOf(Locations().apply { name = "Hall A"; icon = "f041"; color = "#FF0000" },
                Locations().apply { name = "Hall B"; icon = ""; color = "#00FF00" })
        val rooms = tile.findViewById<LinearLayout>(R.id.roomLayout)
        assertTrue(tile.shown(R.id.roomLayout) && tile.shown(R.id.roomDivider))
        assertEquals(listOf("Hall A,", "Hall B"), (0..1).map { rooms.getChildAt(it).text(R.id.roomName) })
        val icon = rooms.getChildAt(0).findViewById<TextView>(R.id.roomIcon)
        assertEquals(listOf("\uf041", Color.RED), listOf(icon.text.toString(), icon.currentTextColor))
        assertTrue(!rooms.getChildAt(1).shown(R.id.roomIcon) && !rooms.getChildAt(0).shown(R.id.positionIcon))
        // Setting rooms again replaces the earlier children instead of appending to them.
        tile.room = listOf(Locations().apply { name = "Hall C"; this.icon = "" })
        assertEquals(listOf("Hall C"), (0 until rooms.childCount).map { rooms.getChildAt(it).text(R.id.roomName) })

        tile.categories = listOf(CategoryTagData("Talk", "#112233"), CategoryTagData("Lab", "#445566"))
        // Categories are replaced as well, leaving only the one "Panel" tag with its own colour.
        tile.categories = listOf(CategoryTagData("Panel", "#778899"))
        val tags = tile.findViewById<LinearLayout>(R.id.eventCategoryLayout)
        assertEquals(1, tags.childCount)
        val tag = tags.getChildAt(0) as CategoryTag
        assertEquals(listOf("Panel", Color.parseColor("#778899")), listOf(tag.text.toString(), tag.currentTextColor))

        // 70% of 200 dp less 21 dp holds three 34 dp slots: two pictures and the counter for three
        AppSettings.screenWidth = Utils.convertDpToPixel(200f).toInt()
        // Of the five speakers, two pictures fit, and the counter shows the remaining 5 − 2 = 3.
        tile.speakerImages = (1..5).map { "file:///speaker$it.jpg" }
        val speakers = tile.findViewById<LinearLayout>(R.id.eventSpeakerLayout)
        assertEquals(3, speakers.childCount)
        assertTrue(speakers.getChildAt(0) is RoundedImageViewGlide && speakers.getChildAt(1) is RoundedImageViewGlide)
        assertEquals("+3", (speakers.getChildAt(2) as TextView).text.toString())
        // On a wide screen both pictures fit.
        AppSettings.screenWidth = Utils.convertDpToPixel(1000f).toInt()
        tile.speakerImages = listOf("file:///a.jpg", "file:///b.jpg")
        assertEquals(2, (0 until speakers.childCount).count { speakers.getChildAt(it) is RoundedImageViewGlide })
    }

    @Test
    fun progressOnlyWhileRunningAndAccessibility() {
        val tile = tile()
        // elapsed is the number of seconds since local midnight today.
        val day = Format.createSimpleDateFormat("yyyy-MM-dd").format(Date())
        val elapsed = System.currentTimeMillis() / 1000 - Format.createSimpleDateFormat("yyyy-MM-dd").parse(day)!!.time / 1000
        // The bar's max is the event length in seconds, 23:59:59 = 86399, and its progress is the
        // elapsed seconds; the 2-second margin allows for time passing during the test.
        tile.addProgressbar(day, "00:00:00", "23:59:59")
        val bar = tile.findViewById<ProgressBar>(R.id.eventProgress)
        assertTrue(tile.shown(R.id.eventProgress))
        assertEquals(86399, bar.max)
        assertTrue(bar.progress.toLong() in elapsed..elapsed + 2)
        // Events in the past and in the future both hide the bar.
        tile.addProgressbar("2000-03-07", "09:00:00", "10:00:00")
        assertTrue(!tile.shown(R.id.eventProgress))
        tile.addProgressbar("2999-03-07", "09:00:00", "10:00:00")
        assertTrue(!tile.shown(R.id.eventProgress))

        tile.date = "2000-03-07"
        tile.setStartAndEndTime("09:30:00", "11:00:00")
        tile.name = "Keynote"
        tile.categories = listOf(CategoryTagData("Talk", "#112233"), CategoryTagData("Lab", "#445566"))
        // The description joins date, time range, name, the categories after their label and the
        // role "button", separated by commas.
        val info = tile.createAccessibilityNodeInfo()
        assertEquals("7 Mar, 09:30 - 11:00, Keynote, null, Category: Talk, Lab, button", info.contentDescription)
        // Rooms go into the description as a comma-separated list.
        tile.room = listOf(Locations().apply { name = "Hall A"; icon = "" }, Locations().apply { name = "Hall B"; icon = "" })
        assertTrue(tile.createAccessibilityNodeInfo().contentDescription.contains(", Hall A, Hall B, "))
        assertTrue(info.isClickable)
    }

    @Test
    fun filterRow() {
        val container = LinearLayout(activity)
        // Filter data made of an icon glyph, a name, id 1 and the GENERAL type.
        val data = PersonFilterHelper.FilterData("\uf007", "Speakers", 1L, PersonFilterHelper.eType.GENERAL)

        // With both flags true, the checkmark is shown and the divider hidden; with both false,
        // the reverse. The description appends active or inactive to the name, the row reports
        // itself as a Button, and the icon is hidden from accessibility.
        val active = PersonFilterHelper.generateFilterItem(container, data, true, true)
        assertEquals(listOf("Speakers", "\uf007"), listOf(active.text(R.id.filterName), active.text(R.id.icon)))
        assertTrue(active.shown(R.id.checkmark) && !active.shown(R.id.divider))
        assertEquals("Speakers, active", active.contentDescription)
        assertEquals("android.widget.Button", active.createAccessibilityNodeInfo().className)
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, active.findViewById<View>(R.id.icon).importantForAccessibility)

        val inactive = PersonFilterHelper.generateFilterItem(container, data, false, false)
        assertTrue(!inactive.shown(R.id.checkmark) && inactive.shown(R.id.divider))
        assertEquals("Speakers, inactive", inactive.contentDescription)
    }
}
