/*
 * Robolectric tests for how settings, texts and colours are resolved: a value stored for the
 * current convention is preferred over the global one, which is stored under the empty convention
 * string, and missing values fall back further. Each test starts the app without a mock server and
 * works on the GlobalPreferences singleton. Tests switch the active convention through
 * currentConventionString between assertions, so the order of calls inside a test matters.
 */
package net.caldetra.mea.settings

import android.graphics.Color
import net.caldetra.mea.TestApp
import net.caldetra.mea.constants.Format
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.Colors
import net.caldetra.mea.model.greenDao.Languages
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules of section B: per-convention settings, text and colour fallbacks, formats. */
@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {
    private lateinit var prefs: GlobalPreferences

    @Before
    fun start() {
        TestApp.start(null)
        prefs = GlobalPreferences.getInstance()
    }

    @Test
    fun conventionSettingWinsOverGlobalOne() {
        // The empty string stores the value globally; the call with "7" below stores it only for
        // convention 7.
        prefs.setChatEnabled(true, "")
        prefs.currentConventionString = "7"
        assertTrue(prefs.chatEnabled)
        prefs.setChatEnabled(false, "7")
        assertFalse(prefs.chatEnabled)
        // Convention 8 has no value of its own, so the global true applies again.
        prefs.currentConventionString = "8"
        assertTrue(prefs.chatEnabled)
    }

    @Test
    fun textsFallBackToGlobalThenDefaultLanguageThenKeyName() {
        // Texts set with "" are global; the next call sets texts only for convention 7, overriding
        // GENERAL_BTN_NEXT there.
        L.set(JSONObject("""{"en":{"GENERAL_BTN_NEXT":"Next","GENERAL_BTN_SAVE":"Save"},"de":{"GENERAL_LBL_YES":"Ja"}}"""), false, "")
        L.set(JSONObject("""{"en":{"GENERAL_BTN_NEXT":"Continue"}}"""), false, "7")
        // The default language in the database supplies keys that neither the convention nor the
        // global English texts contain, which is why GENERAL_LBL_YES resolves to the German text.
        DatabaseController.getDaoSession().languagesDao.insert(Languages().apply { setLanguage("de"); setIsDefault(true) })
        prefs.currentLanguage = "en"
        prefs.currentConventionString = "7"
        assertEquals("Continue", L.get(LKey.GENERAL_BTN_NEXT))
        assertEquals("Save", L.get(LKey.GENERAL_BTN_SAVE))
        assertEquals("Ja", L.get(LKey.GENERAL_LBL_YES))
        // A key found in no language comes back as its own name.
        assertEquals("GENERAL_BTN_SHOW", L.get(LKey.GENERAL_BTN_SHOW))
        prefs.currentConventionString = ""
        assertEquals("Next", L.get(LKey.GENERAL_BTN_NEXT))
    }

    @Test
    fun colorsComeFromConventionThenGlobalThenDefault() {
        val colors = MeaColor.getInstance()
        val dao = DatabaseController.getDaoSession().colorsDao
        prefs.currentConventionString = "7"
        // With no Colors row stored, the font colour is black.
        assertEquals(Color.BLACK, colors.fontColor)
        // A row with a null convention is the global colour; updateMainColors must be called
        // before the new row is read.
        dao.insert(Colors(null, "font_color", Color.RED, null))
        colors.updateMainColors()
        assertEquals(Color.RED, colors.fontColor)
        // The row tied to convention 7 wins over the global row while convention 7 is current.
        dao.insert(Colors(null, "font_color", Color.BLUE, 7L))
        colors.updateMainColors()
        assertEquals(Color.BLUE, colors.fontColor)
    }

    @Test
    fun timesAreShortenedAndDroppedIdsFound() {
        // The seconds part is dropped from a time.
        assertEquals("09:30", Format.convert("09:30:00", Format.eDateTimeFormats.time))
        // The ids in the second list that the first lacks are returned in order; here 1 and 2 are
        // in both lists, leaving 3 and 4.
        assertEquals(listOf(3L, 4L), Utils.getDifferencesListLong(listOf(1L, 2L), listOf(1L, 2L, 3L, 4L), "test"))
    }
}
