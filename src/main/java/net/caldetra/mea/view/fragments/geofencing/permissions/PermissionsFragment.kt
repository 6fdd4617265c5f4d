/*
 * Runs the first step of the geofencing onboarding. On creation it either starts the GPS service
 * at once through GeofencingController or asks for fine location; a later grant starts the same
 * service. onStart turns off the menu button and shows progress 1 of 4 in the big titlebar.
 */
package net.caldetra.mea.view.fragments.geofencing.permissions

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat

import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingController

/**
 * Step 1 of the geofencing onboarding: asks for fine location and, once it is granted, starts the
 * GPS service.
 */
class PermissionsFragment : MeaFragment() {

    override fun getName(): String {
        return ""
    }

    override fun setName(mName: String?) {
    }

    companion object {
        /**
         * Request code that onRequestPermissionsResult matches. Results that arrive with any other
         * code are ignored.
         */
        private const val REQUEST_LOCATION = 1

        @JvmStatic
        fun newInstance() = PermissionsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the permission is already granted, no dialog is shown and the service starts
        // directly.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            GeofencingController.startGPSService()
        } else {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION)
        }
    }

    override fun onStart() {
        super.onStart()
        disableMenuButton()
        addProgressToBigTitlebar(1, 4)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // firstOrNull turns an empty grantResults array, as from a cancelled request, into a
        // denial instead of an exception. On any denial nothing is started.
        if (requestCode == REQUEST_LOCATION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            GeofencingController.startGPSService()
        }
    }
}
