package net.caldetra.mea.view.fragments.geofencing.tasks

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

import net.caldetra.mea.controll.Controller
import net.caldetra.mea.view.fragments.geofencing.GeofencingGPSService

/**
 * Starts and stops the geofencing GPS service through its actions.
 */
object GeofencingController {

    /** Starts the service, which goes to the foreground and asks for location updates. */
    fun startGPSService() {
        // Needs Controller's current activity to be set when this is called.
        val context = Controller.getInstance().currentActivity
        // startForegroundService on API 26+, startService below
        ContextCompat.startForegroundService(context, serviceIntent(context, GeofencingGPSService.START_ACTION))
    }

    /** Tells the service to remove its location updates, leave the foreground and stop. */
    fun stopGSPService() {
        val context = Controller.getInstance().currentActivity
        // Stopping also goes through startService: the service receives STOP_ACTION and stops
        // itself.
        context.startService(serviceIntent(context, GeofencingGPSService.STOP_ACTION))
    }

    /**
     * Explicit intent for GeofencingGPSService; the action tells the service whether to start or
     * stop.
     */
    private fun serviceIntent(context: Context, action: String) =
            Intent(context, GeofencingGPSService::class.java).setAction(action)
}
