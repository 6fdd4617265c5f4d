/*
 * Runs the configuration sync as a chain of at most two requests: the global configuration first,
 * then that convention's configuration if a current convention is set. Each response body is
 * imported into the database through ConfigurationData. A failed request is logged and ends the
 * chain. finishSync rebuilds the main menu and opens the dashboard, unless this screen is no
 * longer added.
 */
package net.caldetra.mea.view.fragments.convention.sync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import net.caldetra.mea.R
import net.caldetra.mea.database.ConfigurationData
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.view.fragments.DashboardFragment
import net.caldetra.mea.view.fragments.MainMenuFragment
import net.caldetra.mea.view.fragments.MeaFragment

import okhttp3.ResponseBody

import retrofit2.Call

/**
 * Sync screen: imports the global configuration, then the current convention's, and opens the
 * dashboard when done.
 */
class ConventionSyncFragment : MeaFragment() {

    override fun getName(): String = ""

    override fun setName(name: String?) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_convention_sync, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.sync_title))
        sync(NetworkController.api.fetchGlobalConfiguration(), "")
    }

    /** Fetches and imports one configuration ("" = the global one), then the current convention's. */
    private fun sync(request: Call<ResponseBody>, conventionId: String) {
        val call = PCall(request)
        call.onSuccess { _, body ->
            import(body.string(), conventionId)
            val currentConvention = GlobalPreferences.getInstance().currentConventionString
            // The convention is read after the global import. Only the global step ("" id) can go
            // on, so the convention step always finishes the chain.
            if (conventionId.isEmpty() && currentConvention.isNotEmpty()) {
                sync(NetworkController.api.fetchConventionConfiguration(currentConvention), currentConvention)
            } else {
                finishSync()
            }
        }
        call.onError { code, message, _ ->
            Log.e(TAG, "configuration '$conventionId' not loaded: $code $message")
            // An error still opens the dashboard with whatever data is stored, and after a global
            // failure no convention request is sent.
            finishSync()
        }
        call.enqueue()
    }

    private fun import(json: String, conventionId: String) {
        val configurationData = ConfigurationData()
        // The convention id must be numeric because toLong throws otherwise, and "" maps to null,
        // the global context.
        val id = if (conventionId.isEmpty()) null else conventionId.toLong()
        configurationData.insertConfiguration(json, conventionId)
        // Convention information and days are imported only for a convention, while menu and
        // dashboard are imported for both, with a null id meaning global.
        if (id != null) {
            configurationData.updateConventionInformation(json)
            configurationData.insertDaysFromConfiguration(json, id)
        }
        configurationData.insertMenuFromConfiguration(json, id)
        configurationData.insertDashboard(json, id)
    }

    private fun finishSync() {
        // A response arriving after the screen was removed changes nothing.
        if (!isAdded) {
            return
        }
        // The reset comes before setup so the previous entries and score texts are cleared before
        // the menu is filled again.
        MainMenuFragment.getInstance().resetMenu()
        MainMenuFragment.getInstance().setupMenu()
        mViewController.changeFragment(DashboardFragment(), true, false)
    }

    fun updateAppStructureProgress(progress: Int) {
        view?.findViewById<ProgressBar>(R.id.syncProgress)?.progress = progress
    }

    companion object {
        private val TAG = ConventionSyncFragment::class.java.simpleName
    }
}
