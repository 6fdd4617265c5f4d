/*
 * Loads global and convention sections from the configuration.json test resource and starts the
 * app for its database. The JSON goes through ConfigurationData's import methods. Results are read
 * back through DAOs, query helpers, MenuData, DashboardData and the global_preferences file. The
 * tests cover a full import and days, menu and dashboard with and without cancel. They also cover
 * partial sections, updating a stored convention, and a reimport where sections are dropped or
 * shrunk.
 */
package net.caldetra.mea.database

import android.graphics.Color

import net.caldetra.mea.TestApp
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.database.customQueries.LanguageQueries
import net.caldetra.mea.database.customQueries.MetaQueries
import net.caldetra.mea.database.customQueries.TicketQueries
import net.caldetra.mea.model.greenDao.ColorsDao
import net.caldetra.mea.model.greenDao.Convention
import net.caldetra.mea.model.greenDao.PersonMetaFields
import net.caldetra.mea.network.core.Endpoints
import net.caldetra.mea.settings.GlobalPreferences

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Configuration import into the app's greenDAO tables, inside the running app. */
@RunWith(RobolectricTestRunner::class)
class ConfigurationDataTest {
    /**
     * JUnit builds a new instance per test, so each test edits its own copy of global and
     * convention.
     */
    private val json = JSONObject(javaClass.getResource("/configuration.json")!!.readText())
    private val global = json.getJSONObject("global")
    private val convention = json.getJSONObject("convention")
    private lateinit var data: ConfigurationData
    private val session get() = DatabaseController.getDaoSession()

    @Before
    fun start() {
        TestApp.start(null)
        // The cancel flag is set on the class, not on data, and one test sets it to true, so it is
        // reset here before data is built.
        ConfigurationData.setCancelImport(false)
        data = ConfigurationData()
    }

    /**
     * After reimports several rows can share a name and convention, so the newest row by highest
     * id is taken. Global colors need IS NULL, as an SQL equality with null matches no row.
     */
    private fun color(name: String, conventionId: Long?) = session.colorsDao.queryBuilder()
            .where(ColorsDao.Properties.Name.eq(name), if (conventionId == null) ColorsDao.Properties.Convention_id.isNull()
                    else ColorsDao.Properties.Convention_id.eq(conventionId))
            .orderDesc(ColorsDao.Properties.Id).limit(1).unique().color

    @Test
    fun importsGlobalThenConventionConfiguration() {
        // Global goes in with an empty convention id, then the convention section under 7.
        // Same-named colors coexist, told apart by convention_id.
        data.insertConfiguration(global.toString(), "")
        data.insertConfiguration(convention.toString(), "7")

        assertEquals(Color.parseColor("#103050"), color("corporate_background_color", null))
        assertEquals(Color.parseColor("#2060A0"), color("startscreen_button_color", null))
        assertEquals(Color.parseColor("#803010"), color("corporate_background_color", 7))
        assertEquals(1L, session.userGroupDao.load(2).parent_group_id)
        val languages = LanguageQueries.getInstance()
        // Global languages are looked up with the text null as convention key, and the
        // convention's languages with 7.
        assertTrue(languages.getLanguageByKey("de", "null").isActive)
        assertFalse(languages.getLanguageByKey("en", "null").isActive)
        assertTrue(languages.getLanguageByKey("en", "7").isDefault)
        assertEquals(listOf("https://caldetra.net", "https://maps.caldetra.net"), session.whiteListEntryDao.loadAll().map { it.url })
        assertEquals(listOf(10L, 11L), session.metaFieldsDao.loadAll().map { it.id })
        assertEquals("Data", session.metaFieldOptionsDao.load(100).optionName)
        assertEquals(listOf(true, false), session.getSAMLDao().loadAll().map { it.use_external })
        val ticket = TicketQueries().getTicketConfiguration("7")
        // Expected in milliseconds; the partial-sections test shows a start given as 1780000000
        // stored the same way.
        assertEquals(1780000000000L, ticket.start)
        assertEquals("email", ticket.checkInIdentifier)
        val personList = MetaQueries.getInstance().getPersonListConfiguration("7")
        assertEquals(10L, personList.primaryId)
        assertNull(personList.secondId)
        assertEquals("Investors", session.matchingListDao.load(5).name)
        assertEquals(listOf(1L, 2L), session.matchingListHaveUserGroupDao.loadAll().map { it.userGroup_id })
        assertTrue(GlobalPreferences.getInstance().isSingleEvent)
    }

    @Test
    fun importsDaysMenuAndDashboardUnlessCancelled() {
        val menu = MenuData.getInstance()
        data.insertDaysFromConfiguration(convention.toString(), 7)
        data.insertMenuFromConfiguration(convention.toString(), 7)
        data.insertDashboard(convention.toString(), 7)
        // Menu and dashboard come back as titles in stored order.
        assertEquals(listOf("Agenda", "Speakers"), menu.getMenuEntries(7))
        assertEquals(listOf("News", "Next sessions"), DashboardData.getInstance().getRowTitles(7))
        assertEquals(Color.parseColor("#F0F0F0"), color("dashboard_bg_color", 7))
        assertTrue(GlobalPreferences.getInstance().getDashboardNeedsUpdate("7"))
        // importMenu answers false for the menu already stored and true for a changed one, here a
        // single Program item.
        assertFalse(menu.importMenu(convention.getJSONObject("menu"), 7))
        assertTrue(menu.importMenu(JSONObject("""{"items": [{"key": "agenda", "title": "Program"}]}"""), 7))

        // the day of 2026-06-01 comes under a new id: it replaces the stored one
        convention.getJSONArray("days").getJSONObject(0).put("day_id", 73)
        // After the reimport the rows load as 72 then 73, so the replaced day now follows
        // 2026-06-02.
        data.insertDaysFromConfiguration(convention.toString(), 7)
        assertEquals(listOf("2026-06-02", "2026-06-01"), session.dayDao.loadAll().map { it.day_date })
        assertEquals(listOf(72L, 73L), session.dayDao.loadAll().map { it.id })

        // With cancel set, these imports change nothing. Days stay at two, the dashboard keeps its
        // two rows, and the menu still holds Program from importMenu above.
        ConfigurationData.setCancelImport(true)
        convention.put("days", JSONArray()).put("dashboard", JSONObject("""{"appearance": {}, "rows": []}"""))
        data.insertDaysFromConfiguration(convention.toString(), 7)
        data.insertMenuFromConfiguration(convention.toString(), 7)
        data.insertDashboard(convention.toString(), 7)
        assertEquals(2L, session.dayDao.count())
        assertEquals(listOf("Program"), menu.getMenuEntries(7))
        assertEquals(2, DashboardData.getInstance().getRowTitles(7).size)
    }

    @Test
    fun missingOrIncompleteSectionsDoNotStopTheImport() {
        // A color section without font, a splashscreen with only an image, and a ticket with only
        // a start must not block the other values.
        global.getJSONObject("colors").remove("font")
        global.put("splashscreen", JSONObject("""{"image": "/img/splash.png"}"""))
        global.put("ticket", JSONObject("""{"start": 1780000000}"""))
        data.insertConfiguration(global.toString(), "")
        // Importing the same section twice must replace rows, not duplicate them: one ticket and
        // two auth providers remain.
        data.insertConfiguration(global.toString(), "")
        assertEquals(Color.parseColor("#103050"), color("corporate_background_color", null))
        assertEquals(0L, session.colorsDao.queryBuilder().where(ColorsDao.Properties.Name.eq("font_color")).count())
        // The stored splash path gets Endpoints.C_BASE_URL in front, so /img/splash.png becomes
        // that base followed by the path.
        assertEquals(Endpoints.C_BASE_URL + "/img/splash.png", RuntimeEnvironment.getApplication()
                .getSharedPreferences("global_preferences", 0).getString("splashscreen_image", null))
        // A start of 1780000000 seconds is stored as 1780000000000 milliseconds.
        assertEquals(1780000000000L, TicketQueries().getTicketConfiguration("").start)
        assertEquals(1L, session.ticketDao.count())
        assertEquals(2L, session.getSAMLDao().count())

        // A null convention id is accepted for the global dashboard. Without appearance the
        // convention dashboard still imports its rows, and its background falls back to white.
        data.insertDashboard(global.toString(), null)
        convention.getJSONObject("dashboard").remove("appearance")
        data.insertDashboard(convention.toString(), 7)
        assertEquals(listOf("News", "Next sessions"), DashboardData.getInstance().getRowTitles(7))
        assertEquals(Color.WHITE, color("dashboard_bg_color", 7))
    }

    @Test
    fun updatesStoredConvention() {
        // The convention must already exist. The update overwrites its fields from the JSON and
        // stores the device timezone choice in GlobalPreferences.
        session.conventionDao.insert(Convention().apply { id = 7; name = "old" })
        data.updateConventionInformation(convention.toString())
        val stored = session.conventionDao.load(7)
        assertEquals("MeaCon 2026", stored.name)
        assertEquals("Europe/Berlin", stored.timezone)
        assertNull(stored.join_group)
        assertEquals(2L, stored.group_id)
        assertTrue(GlobalPreferences.getInstance().getUseDeviceTimezone("7"))
    }

    @Test
    fun reimportKeepsMissingSectionsAndDropsWhatIsNoLongerSent() {
        data.insertConfiguration(global.toString(), "")
        // A person meta field row for field 11, which the reimport drops, must go with it.
        session.personMetaFieldsDao.insert(PersonMetaFields(null, 11L))
        val english = LanguageQueries.getInstance().getLanguageByKey("en", "null")
        // Set after the first import to check that a reimport keeps the local activation instead
        // of the imported inactive state.
        english.isActive = true
        session.languagesDao.update(english)

        // Colors are removed entirely; meta fields and auth providers shrink to their first entry
        // and options become empty.
        global.remove("colors")
        global.put("person_meta_fields", JSONArray().put(global.getJSONArray("person_meta_fields").get(0)))
        global.put("auth_provider", JSONArray().put(global.getJSONArray("auth_provider").get(0)))
        global.put("person_meta_field_options", JSONArray())
        data.insertConfiguration(global.toString(), "")

        // A missing colors section leaves stored colors as they are. Shortened lists replace
        // stored rows: only field 10 and provider 1 remain, and options and person meta fields are
        // emptied.
        assertEquals(Color.parseColor("#103050"), color("corporate_background_color", null))
        assertEquals(listOf(10L), session.metaFieldsDao.loadAll().map { it.id })
        assertEquals(0L, session.personMetaFieldsDao.count())
        assertEquals(listOf(1L), session.getSAMLDao().loadAll().map { it.id })
        assertEquals(0L, session.metaFieldOptionsDao.count())
        assertTrue(LanguageQueries.getInstance().getLanguageByKey("en", "null").isActive)
    }
}
