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
        val call = PCall(NetworkController.api.fetchGlobalConfiguration())
        call.onSuccess { _, body ->
            val json = body.string()
            val configurationData = ConfigurationData()
            configurationData.insertConfiguration(json, "")
            configurationData.insertMenuFromConfiguration(json, null)
            configurationData.insertDashboard(json, null)
            syncConvention()
        }
        call.onError { code, message, _ ->
            Log.e(TAG, "global configuration not loaded: $code $message")
            finishSync()
        }
        call.enqueue()
    }

    private fun syncConvention() {
        val conventionId = GlobalPreferences.getInstance().currentConventionString
        if (conventionId.isEmpty()) {
            finishSync()
            return
        }
        val call = PCall(NetworkController.api.fetchConventionConfiguration(conventionId))
        call.onSuccess { _, body ->
            val json = body.string()
            val configurationData = ConfigurationData()
            configurationData.insertConfiguration(json, conventionId)
            configurationData.updateConventionInformation(json)
            configurationData.insertDaysFromConfiguration(json, conventionId.toLong())
            configurationData.insertMenuFromConfiguration(json, conventionId.toLong())
            configurationData.insertDashboard(json, conventionId.toLong())
            finishSync()
        }
        call.onError { code, message, _ ->
            Log.e(TAG, "configuration of convention $conventionId not loaded: $code $message")
            finishSync()
        }
        call.enqueue()
    }

    private fun finishSync() {
        if (!isAdded) {
            return
        }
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
