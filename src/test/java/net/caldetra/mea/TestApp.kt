package net.caldetra.mea

import android.os.Looper

import net.caldetra.mea.view.activities.MainActivity

import okhttp3.mockwebserver.MockWebServer

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app the way it runs, with its CMS setting pointed at the given server.
 */
object TestApp {

    /** A configuration with no sections but the menu and dashboard the sync always imports. */
    const val EMPTY_CONFIGURATION = """{"menu":{"items":[]},"dashboard":{"appearance":{},"rows":[]}}"""

    /**
     * With a null server the stored cms_base_url is kept, as AppLauncher sets it first.
     */
    fun start(server: MockWebServer?): MainActivity {
        if (server != null) {
            pointCmsAt(server.url("/").toString())
        }
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    fun pointCmsAt(baseUrl: String) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the URL is stored before the
        // activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("global_preferences", 0)
                .edit().putString("cms_base_url", baseUrl).commit()
    }

    /** Runs the main looper until the condition holds (network callbacks arrive from other threads). */
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        // Wall-clock deadline; the check throws once it passes.
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not reached in $timeoutMs ms" }
            // Runs tasks already posted to the main looper; the sleep gives network threads time
            // to post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One more idle, so tasks posted together with the change run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
