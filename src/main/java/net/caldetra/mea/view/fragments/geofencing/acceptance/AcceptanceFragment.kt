/*
 * Shows a route's acceptance text as the first step of a four-step onboarding flow. newInstance
 * stores the route id in the arguments, and onCreate reads it back. onStart loads the route and
 * fills the title bar, progress, close button and text. Because of this order, onAcceptClicked can
 * rely on the route that onStart loaded. Accepting stores the route id in GlobalPreferences and
 * moves to PermissionsFragment, while closing clears the stored route and goes back.
 */
package net.caldetra.mea.view.fragments.geofencing.acceptance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.GeofencingQuries
import net.caldetra.mea.model.greenDao.Routes
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.geofencing.CurrentRouteModel
import net.caldetra.mea.view.fragments.geofencing.permissions.PermissionsFragment

class AcceptanceFragment: MeaFragment() {

    /**
     * Holds the inflated layout root, which must be an AcceptanceViewImpl or the cast in
     * onCreateView throws ClassCastException.
     */
    private var view: IAcceptanceView? = null
    private var routeId: Long? = null
    private var currentRoute: Routes? = null

    val viewListener: IAcceptanceView.IAcceptanceViewListener = object : IAcceptanceView.IAcceptanceViewListener{
        override fun onAcceptClicked() {
            val preferences = GlobalPreferences.getInstance()
            // Saving the model in preferences before changing fragments lets the next onboarding
            // step read the chosen route.
            CurrentRouteModel(currentRoute!!.id).let {
                preferences.currentRoute = it
                mViewController.changeFragment(PermissionsFragment.newInstance(), false, true)
            }

        }

    }

    override fun getName(): String {
       return ""
    }

    override fun setName(mName: String?) {
    }

    companion object {
        val ARG_ROUTE_ID = "routeId"
        val TAG = AcceptanceFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(routeId: Long) = AcceptanceFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_ROUTE_ID, routeId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If the key were missing, getLong would yield 0L rather than null.
            routeId = it.getLong(ARG_ROUTE_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_geofencing_acceptance, container, false) as AcceptanceViewImpl
        view?.setViewListener(viewListener)
        return view as AcceptanceViewImpl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.initializeView()
    }

    override fun onStart() {
        super.onStart()
        mPiwikTracker.trackScreenView("/geofence/Setup",null, mActivity.applicationContext)
        disableMenuButton()

        // The route is reloaded on every onStart, so returning to this fragment reads it again.
        currentRoute = GeofencingQuries.getRouteForId(routeId!!)
        setTitle(currentRoute!!.info_title_short)
        setBigTitlebarIconAndDesc(R.drawable.securitynote, currentRoute!!.info_title)
        // Marks this screen as step 0 of 4 in the title bar progress.
        addProgressToBigTitlebar(0, 4)
        TitlebarMoreButtonHelper.generateDropdownOnboarding(view?.dropdown, this)
        enableLeftMultiPurposeButton(R.drawable.close_icon, object : View.OnClickListener {
            override fun onClick(view: View?) {
                val preferences = GlobalPreferences.getInstance()
                // An empty CurrentRouteModel clears any stored selection, the reverse of what
                // onAcceptClicked stores.
                preferences.currentRoute = CurrentRouteModel()
                mActivity.handleBackButton()
            }

        })

        // Route info and the privacy notice are joined by an HTML line break tag into a single
        // string.
        view?.setAcceptanceText("${currentRoute!!.info}<br>${L.get(LKey.GEOFENCING_HERE_PRIVACY)}")
    }

}
