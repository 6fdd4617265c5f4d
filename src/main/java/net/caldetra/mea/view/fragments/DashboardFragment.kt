/*
 * Builds the home screen each time its view is created. It inflates the layout, paints it in the
 * dashboard background colour and adds one plain TextView per row title that DashboardData returns
 * for the current convention id. onStart then sets the app name as the title.
 */
package net.caldetra.mea.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import net.caldetra.mea.R
import net.caldetra.mea.database.DashboardData
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.MeaColor

/**
 * The home screen: the dashboard rows of the current convention (or the global ones) in the
 * dashboard colours.
 */
class DashboardFragment : MeaFragment() {

    override fun getName(): String = ""

    override fun setName(name: String?) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dashboard, container, false)
        val colors = MeaColor.getInstance()
        view.setBackgroundColor(colors.dashboardBgColor)
        val rows = view.findViewById<LinearLayout>(R.id.dashboardRows)
        // The titles are read anew on every view creation, so a later sync appears once the screen
        // is rebuilt.
        for (title in DashboardData.getInstance().getRowTitles(GlobalPreferences.getInstance().currentConventionLong)) {
            val row = TextView(context)
            row.text = title
            row.setTextColor(colors.dashboardSliderTextColor)
            row.setPadding(16, 16, 16, 16)
            rows.addView(row)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart, which resets the titlebar, so the title set here is the
        // one that stays.
        setTitle(getString(R.string.app_name))
    }
}
