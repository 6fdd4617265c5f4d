/*
 * Robolectric tests of UserManager covering the guest session, login, restoring a login,
 * refreshing the profile and logout, run against a MockWebServer. The dispatcher records every
 * request, so tests can inspect push registrations and profile fetches made off the test thread.
 * TestApp.waitFor polls until those asynchronous effects show up. Setup logs out any current user
 * and waits for the dashboard, so each test begins as the guest "standardUser".
 */
package net.caldetra.mea.user

import net.caldetra.mea.TestApp
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.view.fragments.DashboardFragment
import net.caldetra.mea.view.fragments.MainMenuFragment
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.geofencing.GeofencingGPSService

import java.util.concurrent.CopyOnWriteArrayList

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserSessionTest {
    private val server = MockWebServer()
    /**
     * Copy-on-write list, because the server thread adds to it while the test thread filters it.
     */
    private val requests = CopyOnWriteArrayList<RecordedRequest>()
    /**
     * The personId "42" matches the person_id served by both profile endpoints, so fetched
     * profiles belong to the same person.
     */
    private val ada = Profile(personId = "42", firstName = "Ada", lastName = "Lovelace", personEmail = "ada@example.org")

    /** Serves a small configuration and the profile (first name tells global from convention 7). */
    @Before
    fun startApp() {
        // Requests are routed by path suffix; any other path gets a 404.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                val path = request.path
                return when {
                    path.endsWith("configuration") -> MockResponse().setBody(TestApp.EMPTY_CONFIGURATION)
                    path.endsWith("/push") -> MockResponse().setBody("{}")
                    path.endsWith("header-auth/profile") -> MockResponse().setBody("""{"person_id":"42","first_name":"Global"}""")
                    path.endsWith("conventions/7/profile") -> MockResponse().setBody("""{"person_id":"42","first_name":"Convention"}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        TestApp.start(server)
        // Ensures the test starts logged out, as the guest.
        if (UserManager.isLoggedIn) UserManager.logout()
        TestApp.waitFor { ViewController.getCurrentFragment() is DashboardFragment }
    }

    @After
    fun stop() = server.shutdown()

    /**
     * Reading an okio Buffer consumes it, so the body is cloned to let the same recorded request
     * be read again. Only /push requests whose JSON carries the given member_id match.
     */
    private fun pushesFor(member: String) = requests.filter { it.path.endsWith("/push") && it.body.clone().readUtf8().contains("\"member_id\":\"$member\"") }

    @Test
    fun startGuestSession() {
        UserManager.startGuestSession()
        // The guest session uses the fixed id "standardUser" and then registers for push under it.
        assertEquals("standardUser", UserPreferences.currentUserId)
        TestApp.waitFor { pushesFor("standardUser").isNotEmpty() }
    }

    @Test
    fun loginWithSessionId() {
        // With a session id, login succeeds and stores the profile, the session identifier, the
        // member id for the service and a person row.
        assertTrue(UserManager.login("s-1", ada))
        assertTrue(UserManager.isLoggedIn)
        assertEquals("42", UserPreferences.currentUserId)
        assertEquals(ada, UserPreferences.profile)
        assertEquals("s-1", UserPreferences.sessionIdentifier)
        assertEquals("42", GlobalPreferences.getInstance().memberIdForService)
        // The person row's key is the profile's personId, 42.
        val person = DatabaseController.getDaoSession().personDao.load(42L)
        assertEquals(listOf("Ada", "Lovelace", "ada@example.org"), listOf(person.first_name, person.last_name, person.email))
        // After login, a push registration for member 42 is sent with is_update set to true.
        TestApp.waitFor { pushesFor("42").any { it.body.clone().readUtf8().contains("\"is_update\":true") } }
    }

    @Test
    fun loginWithoutSessionIdStaysLoggedOut() {
        // Without a session id, login returns false and the guest id remains.
        assertFalse(UserManager.login(null, ada))
        assertFalse(UserManager.isLoggedIn)
        assertEquals("standardUser", UserPreferences.currentUserId)
    }

    @Test
    fun restoreLoginAfterLogin() {
        UserManager.login("s-1", ada)
        // restoreLogin fetches the profile again from header-auth/profile, which replaces the
        // first name with "Global".
        assertTrue(UserManager.restoreLogin())
        assertTrue(UserManager.isLoggedIn)
        TestApp.waitFor { UserPreferences.profile?.firstName == "Global" }
        // The stored session id is sent in the X-SESSION header.
        assertEquals("s-1", requests.last { it.path.endsWith("header-auth/profile") }.getHeader("X-SESSION"))
    }

    @Test
    fun updateProfileGlobalOrOfTheCurrentConvention() {
        UserManager.login("s-1", ada)
        UserManager.updateProfile()
        TestApp.waitFor { UserPreferences.profile?.firstName == "Global" }
        // With convention 7 current, updateProfile fetches from conventions/7/profile instead of
        // the global endpoint.
        GlobalPreferences.getInstance().currentConventionString = "7"
        UserManager.updateProfile()
        TestApp.waitFor { UserPreferences.profile?.firstName == "Convention" }
    }

    @Test
    fun updateProfileDataIgnoresAnotherPerson() {
        UserManager.login("s-1", ada)
        // A profile with a different personId is ignored; one with the same personId replaces the
        // stored profile.
        UserManager.updateProfileData(Profile(personId = "43", firstName = "Eve"))
        assertEquals(ada, UserPreferences.profile)
        UserManager.updateProfileData(ada.copy(firstName = "Ada B."))
        assertEquals("Ada B.", UserPreferences.profile?.firstName)
    }

    @Test
    fun logoutGoesBackToTheGuest() {
        UserManager.login("s-1", ada)
        GlobalPreferences.getInstance().currentConventionString = "7"
        // Moves away from the dashboard, so the final wait shows that logout navigates back to it.
        ViewController.getInstance().changeFragment(OtherScreen(), false, true)
        UserManager.logout()
        assertFalse(UserManager.isLoggedIn)
        assertEquals("standardUser", UserPreferences.currentUserId)
        assertFalse(MainMenuFragment.isMainMenuFragmentInitialized())
        // Logout starts GeofencingGPSService with the stop action.
        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(GeofencingGPSService.STOP_ACTION, service.action)
        TestApp.waitFor { ViewController.getCurrentFragment() is DashboardFragment }
    }
}

/** A screen other than the home screen. */
class OtherScreen : MeaFragment() {
    /**
     * The name is fixed; setName ignores its argument.
     */
    override fun getName() = "other"
    override fun setName(name: String?) {}
}
