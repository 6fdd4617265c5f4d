/*
 * Runs location tracking as a foreground service driven by two intent actions. A start intent
 * builds a Play services API client for location, connects it, and shows an ongoing low-priority
 * notification. Once the client connects, the service asks the fused location provider for
 * high-accuracy updates delivered back to itself. A stop intent removes those updates if the
 * client is connected, disconnects, drops the notification and ends the service. The client and
 * request fields are the state shared between onStartCommand and the connection callbacks, and
 * onCreate creates the notification channel before any start command posts the notification.
 */
package net.caldetra.mea.view.fragments.geofencing

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

import net.caldetra.mea.R
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.activities.MainActivity
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingController

class GeofencingGPSService : Service(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Null until the first start action; it is read by onConnected and by the stop branch.
     */
    var googleApiClient: GoogleApiClient? = null
    var locationRequest: LocationRequest? = null
    /**
     * Channel id that must match between initChannels and getNotification, or the notification has
     * no channel on Android O and later.
     */
    private val CHANNEL = "geofencingChannel"

    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onCreate() {
        super.onCreate()
        initChannels(applicationContext)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if (intent.action == START_ACTION) {
            // The service registers itself for both connection callbacks, so success arrives in
            // onConnected and failure in onConnectionFailed; connect() returns before connecting,
            // which is why updates are requested in onConnected rather than here.
            googleApiClient = GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build()
            googleApiClient!!.connect()

            // Called right after connect(), so the notification is already visible while the
            // client is still connecting.
            startForeground(FOREGROUND_SERVICE_ID, getNotification())
        } else if (intent.action == STOP_ACTION) {
            // A stop can arrive before any start, leaving the client null; updates are only
            // removed from a connected client, since the fused API needs a live connection. A
            // client that is still connecting is disconnected too, so it never asks for updates.
            if (null != googleApiClient) {
                if (googleApiClient!!.isConnected) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
                }
                googleApiClient!!.disconnect()
            }
            // Passing true removes the notification as well as leaving the foreground state.
            stopForeground(true)
            stopSelf()
        }
        // A killed service is not restarted, so no null intent is redelivered to this non-null
        // parameter.
        return START_NOT_STICKY
    }

    override fun onConnected(bundle: Bundle?) {

        // Asks for an update every 3000 ms but accepts updates as often as every 1000 ms when they
        // are available sooner, for example from other apps' requests.
        locationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            fastestInterval = 1000
            interval = 3000
        }
        // Updates go to this service's onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest!!, this@GeofencingGPSService)
    }

    override fun onConnectionSuspended(cause: Int) {

    }

    override fun onConnectionFailed(result: ConnectionResult) {
        Log.e("TAG", "onConnectionFailed " + result)
        // Only a failed result hands control to GeofencingController.stopGSPService.
        if (!result.isSuccess) {
            GeofencingController.stopGSPService()
        }
    }

    override fun onLocationChanged(location: Location?) {
    }

    companion object {
        const val START_ACTION = "net.caldetra.mea.guidance.fs.action.start"
        const val STOP_ACTION = "net.caldetra.mea.guidance.fs.action.stop"

        const val FOREGROUND_SERVICE_ID = 101
    }

    /**
     * Builds the notification that startForeground requires, posted on CHANNEL.
     */
    private fun getNotification(): Notification {

        /* Build the intent that creates and starts the activity
         when the user taps the notification. */
        val notifyIntent = Intent(this, MainActivity::class.java).apply {
            // The launcher action and category make a tap on the notification open MainActivity
            // the way the launcher would.
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        val pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0)
        val builder = NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.ic_star_circle_white_24dp)
                .setContentTitle(L.get(LKey.GEOFENCING_LBL_TEST_DIVE_RUNNING))
                .setContentText(L.get(LKey.GEOFENCING_LBL_TEST_DIVE_RUNNING_TEXT))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .setLocalOnly(true)

        return builder.build()
    }

    private fun initChannels(context: Context) {
        // Notification channels exist only from API 26; on older versions the builder's priority
        // is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(CHANNEL, "Geofencing", NotificationManager.IMPORTANCE_LOW)
        channel.description = "Channel for geofencing service"
        // Creating a channel whose id already exists creates no duplicate, so repeated onCreate
        // calls are harmless.
        notificationManager.createNotificationChannel(channel)
    }

}
