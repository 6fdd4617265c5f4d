package net.caldetra.mea.view.fragments.geofencing

/**
 * The geofencing route the user is onboarding for; an empty model means none.
 */
data class CurrentRouteModel(val id: Long? = null)
