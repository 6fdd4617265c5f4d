/*
 * Holds one process-wide login state. login picks a session id, switches UserPreferences to the
 * profile's person, stores the profile and session, and starts a database sync. logout stops
 * geofencing, returns to the "standardUser" guest and resets the UI. switchUser clears the
 * previous member's preferences, initializes the new member and refreshes the CMS registration.
 * The logged-in flag lives only in memory, so restoreLogin replays login from stored preferences.
 */
package net.caldetra.mea.user

import com.joshdholtz.sentry.Sentry

import net.caldetra.mea.controll.FCMController
import net.caldetra.mea.helper.UserProfileToPerson
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.profile.InternalUserSync
import net.caldetra.mea.view.fragments.MainMenuFragment
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingController
import net.caldetra.mea.view.fragments.profile.ProfileController

object UserManager {
    /**
     * Set only by login and cleared only by logout; nothing persists it.
     */
    private var mLoggedIn: Boolean = false
    private var mIsDialogShown: Boolean = false
    private val TAG = UserManager::class.java.simpleName

    fun startGuestSession() {
        switchUser("standardUser")
    }

    fun login(sessionId: String?, profileData: Profile): Boolean {
        // If the given id has no content but a stored one does, the stored id is reused; otherwise
        // the given value is kept as is, including null.
        val localSessionId: String? = if (!Utils.hasContent(sessionId) && Utils.hasContent(UserPreferences.sessionIdentifier)) {
            val tempSessionId = UserPreferences.sessionIdentifier
            Log.d(TAG, "*** Restored previous session id after setup-connection ***")
            tempSessionId
        } else {
            sessionId
        }

        // This runs before the session check, so the person is created even when the login fails.
        UserProfileToPerson.createPersonFromProfile(profileData)

        if (localSessionId != null) {
            // Only a login with a session switches to the profile's user; a failed one keeps the
            // current user.
            switchUser(profileData.personId!!)
            mLoggedIn = true
            GlobalPreferences.getInstance().memberIdForService = profileData.personId
            UserPreferences.profile = profileData
            UserPreferences.sessionIdentifier = localSessionId

            //Sync user database with Profile
            Sentry.addBreadcrumb("Sync", "sync db with profile")
            InternalUserSync.syncDbWithProfile(LoginSyncCallback())

            Sentry.addBreadcrumb("Login", "login success")
            Log.d(TAG, "*** Login Success ***")
            return true
        } else {
            Sentry.addBreadcrumb("Login", "no session id found")
            Log.d(TAG, "*** Login Failed | Profile response did not contain session id ***")
            // A logged-in user is logged out; without a login logout() only logs an error.
            logout()
        }

        return false
    }

    val isLoggedIn: Boolean
        get() = mLoggedIn

    fun restoreLogin(): Boolean {
        val session = UserPreferences.sessionIdentifier
        val profile = UserPreferences.profile

        // profile!! throws if no profile was ever stored, so call this only after a successful
        // login has saved one.
        val loginSucess = login(session, profile!!)

        if (loginSucess) {
            updateProfile()
        }

        Sentry.addBreadcrumb("User", "restore login " + loginSucess)
        Log.d(TAG, "*** Restore Login: $loginSucess ***")

        return loginSucess
    }

    fun updateProfile() {
        // Only an exact empty string selects the global profile; any other value fetches the
        // convention profile.
        if (GlobalPreferences.getInstance().currentConventionString == "") {
            ProfileController.fetchGlobalProfile(UpdateProfileGlobal, null)
        } else {
            ProfileController.fetchConventionProfile(UpdateProfileConvention, null)
        }
    }

    fun logout() {
        if (mLoggedIn) {
            GeofencingController.stopGSPService()

            Sentry.addBreadcrumb("Login", "logout")
            Log.d(TAG, "*** Logout ***")
            mLoggedIn = false

            //Delete Registration for this user from CMS and set back to guest user
            switchUser("standardUser")

            // The main menu is reset only while a convention is selected.
            if (!GlobalPreferences.getInstance().currentConventionString.isNullOrEmpty()) {
                MainMenuFragment.getInstance().resetMenu()
                MainMenuFragment.reset()
            }

            Utils.runInUiThread(LogoutUiRunnable)
        } else {
            Log.e(TAG, "User was not logged in")
        }
    }

    fun updateProfileData(loginData: Profile) {
        if (mLoggedIn) {
            // The stored profile is replaced only by one with the same personId; a different
            // person's data is ignored. The !! relies on login having stored a profile.
            if (loginData.personId == UserPreferences.profile!!.personId) {
                Sentry.addBreadcrumb("User", "$TAG update profile data")
                UserPreferences.profile = loginData
            }
        }
    }

    /*
        Switches the active user for UserDB and Registration for CMS serve
        Expects MemberId or StandardUserId for Guest user
     */
    fun switchUser(newMemberId: String) {
        val currentMemberId = UserPreferences.currentUserId

        // Switching to the current id does nothing, so repeated calls neither clear preferences
        // nor re-register with the CMS.
        if (currentMemberId != newMemberId) {
            Log.d(TAG, "switch user to $newMemberId")

            // Clean old user and create new if needed
            if (currentMemberId != "" && currentMemberId != "standardUser") {
                UserPreferences.clearUser()
            }
            UserPreferences.initUserPreferences(newMemberId)
            FCMController.updateCMSRegistration()
        }
    }
}
