/*
 * Robolectric tests of geofencing: the onboarding screen for a stored route and the GPS foreground
 * service. The mock server serves an empty configuration and accepts push calls. Each test
 * installs its own English texts after the dashboard appears. Onboarding is driven by clicks and
 * by calling the permission callback directly. The service is built with Robolectric's service
 * controller, and the stop intent the app sends is fed back into that controller.
 */
package net.caldetra.mea.view

import android.Manifest
import android.app.Notification
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import net.caldetra.mea.R
import net.caldetra.mea.TestApp
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.model.greenDao.Routes
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.activities.MainActivity
import net.caldetra.mea.view.fragments.DashboardFragment
import net.caldetra.mea.view.fragments.geofencing.CurrentRouteModel
import net.caldetra.mea.view.fragments.geofencing.GeofencingGPSService
import net.caldetra.mea.view.fragments.geofencing.acceptance.AcceptanceFragment
import net.caldetra.mea.view.fragments.geofencing.permissions.PermissionsFragment

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** Geofencing: the onboarding screen and the GPS service, inside the running app. */
@RunWith(RobolectricTestRunner::class)
class GeofencingTest {
    private val server = MockWebServer()
    private lateinit var activity: MainActivity

    @After
    fun stop() = server.shutdown()

    /**
     * texts is placed inside an "en" object, so callers pass comma-separated key-value pairs
     * without braces.
     */
    private fun start(texts: String) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                    if (request.path.endsWith("configuration")) MockResponse().setBody(TestApp.EMPTY_CONFIGURATION)
                    else if (request.path.endsWith("/push")) MockResponse().setBody("{}")
                    else MockResponse().setResponseCode(404)
        }
        activity = TestApp.start(server)
        TestApp.waitFor { ViewController.getCurrentFragment() is DashboardFragment }
        L.set(JSONObject("""{"en":{$texts}}"""), false, "")
    }

    /**
     * Opens onboarding for route id 5 and waits until the fragment is resumed.
     */
    private fun openOnboarding(): AcceptanceFragment {
        val fragment = AcceptanceFragment.newInstance(5)
        ViewController.getInstance().changeFragment(fragment, false, true)
        TestApp.waitFor { fragment.isResumed }
        return fragment
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * The big titlebar's progress bar gives the onboarding step as a pair of progress and max.
     */
    private fun step() = activity.findViewById<ProgressBar>(R.id.bigTitlebarProgress).run { progress to max }

    @Test
    fun onboarding() {
        start(""""GEOFENCING_HERE_PRIVACY":"Your position stays on the phone.","GENERAL_BTN_NEXT":"Next","GENERAL_BTN_CANCEL":"Leave"""")
        // The route's id 5 matches the onboarding route. Its HTML text is shown without tags,
        // followed on a new line by the privacy text.
        DatabaseController.getDaoSession().routesDao.insert(Routes(5L, "Dive", "Test dive", "Follow the <b>blue</b> line."))
        var screen = openOnboarding().requireView()
        assertEquals(listOf("Dive", "Test dive"), listOf(text(R.id.titlebarTitle), text(R.id.bigTitlebarDesc)))
        assertEquals(R.drawable.securitynote, shadowOf(activity.findViewById<ImageView>(R.id.bigTitlebarIcon).drawable).createdFromResId)
        // Step 0 of 4.
        assertEquals(0 to 4, step())
        assertEquals("Follow the blue line.\nYour position stays on the phone.", screen.findViewById<TextView>(R.id.acceptanceText).text.toString())

        // accept: the route is stored, the permissions step asks for fine location, granting it starts the GPS service
        screen.findViewById<TextView>(R.id.acceptButton).apply { assertEquals("Next", text.toString()) }.performClick()
        // Accepting stores route 5 as the current route.
        assertEquals(CurrentRouteModel(5), GlobalPreferences.getInstance().currentRoute)
        TestApp.waitFor { ViewController.getCurrentFragment() is PermissionsFragment }
        // Step 1 of 4.
        assertEquals(1 to 4, step())
        // The permissions step asks only for fine location.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        // The grant is recorded, then the result is delivered to the activity by hand.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(GeofencingGPSService.START_ACTION, shadowOf(activity).nextStartedService.action)

        // back on the onboarding, close resets the route and goes back
        activity.handleBackButton()
        TestApp.waitFor { ViewController.getCurrentFragment() is AcceptanceFragment }
        // The close icon resets the current route to its default and returns to the dashboard.
        activity.findViewById<ImageView>(R.id.titlebarLeftButton).performClick()
        TestApp.waitFor { ViewController.getCurrentFragment() is DashboardFragment }
        assertEquals(CurrentRouteModel(), GlobalPreferences.getInstance().currentRoute)
        // the dashboard has the plain titlebar again: the Menu button is back, the big titlebar and the close icon are gone
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(R.id.titlebarMenuButton, R.id.bigTitlebar, R.id.titlebarLeftButton)
                .map { activity.findViewById<View>(it).visibility })

        // the dropdown's one entry leaves the same way
        GlobalPreferences.getInstance().currentRoute = CurrentRouteModel(5)
        screen = openOnboarding().requireView()
        screen.findViewById<ImageView>(R.id.acceptanceDropdown).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The only entry carries the GENERAL_BTN_CANCEL text.
        assertEquals(listOf("Leave"), (0 until menu.menu.size()).map { menu.menu.getItem(it).title.toString() })
        // The menu's click listener is invoked directly through its shadow.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        TestApp.waitFor { ViewController.getCurrentFragment() is DashboardFragment }
        assertEquals(CurrentRouteModel(), GlobalPreferences.getInstance().currentRoute)
    }

    @Test
    fun gpsServiceStartsAndStops() {
        start(""""GEOFENCING_LBL_TEST_DIVE_RUNNING":"Test dive running","GEOFENCING_LBL_TEST_DIVE_RUNNING_TEXT":"Your route is followed"""")
        // The service is created and started with START_ACTION and start id 1.
        val controller = Robolectric.buildService(GeofencingGPSService::class.java, Intent(GeofencingGPSService.START_ACTION)).create().startCommand(0, 1)
        val service = shadowOf(controller.get())
        val notification = service.lastForegroundNotification
        // The service goes to the foreground with FOREGROUND_SERVICE_ID, and its notification uses
        // geofencingChannel and the two installed texts.
        assertEquals(GeofencingGPSService.FOREGROUND_SERVICE_ID, service.lastForegroundNotificationId)
        assertEquals(listOf("geofencingChannel", "Test dive running", "Your route is followed"), listOf(notification.channelId,
                notification.extras.getString(Notification.EXTRA_TITLE), notification.extras.getString(Notification.EXTRA_TEXT)))

        // no Play services on this host: the failed connection sends the stop action through GeofencingController
        TestApp.waitFor { shadowOf(activity).peekNextStartedService() != null }
        val stop = shadowOf(activity).nextStartedService
        assertEquals(GeofencingGPSService.STOP_ACTION, stop.action)
        // Delivering that stop intent as start id 2 makes the service leave the foreground and
        // stop itself.
        controller.withIntent(stop).startCommand(0, 2)
        assertTrue(service.isForegroundStopped && service.isStoppedBySelf)
    }
}
