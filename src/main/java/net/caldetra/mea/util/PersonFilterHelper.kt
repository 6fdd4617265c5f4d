/*
 * Builds the rows of a person filter list. Each row is inflated from item_filter_icon and shows
 * the filter's name and icon, plus a checkmark when the filter is active. Its accessibility
 * description is derived from that checkmark's visibility. FilterData carries one filter's icon,
 * name, optional id and type, and FilterCallback hands an updated filter list to a listener.
 */
package net.caldetra.mea.util

import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.MeaIconImageView
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class PersonFilterHelper {

    interface FilterCallback {
        fun updateFilter(filter: List<FilterData>)
    }

    companion object {
        fun generateFilterItem(generalContainer: ViewGroup, data: FilterData, isActive: Boolean, isLast: Boolean) : View {
            // attachToRoot is false, so the container only supplies layout params and the caller
            // must add the returned row itself.
            val item = Controller.getInstance().currentActivity.layoutInflater.inflate(R.layout.item_filter_icon, generalContainer, false)
            item.findViewById<MeaRegularTextView>(R.id.filterName).text = data.name
            item.findViewById<MeaCostumIconTextView>(R.id.icon).text = data.icon
            item.findViewById<MeaCostumIconTextView>(R.id.icon).setTextColor(
                    MeaColor.getInstance().fontColor
            )

            if (isActive) {
                item.findViewById<MeaIconImageView>(R.id.checkmark).visibility = View.VISIBLE
            } else {
                item.findViewById<MeaIconImageView>(R.id.checkmark).visibility = View.GONE
            }

            // This has to come after the checkmark visibility is set, because getFilterDescription
            // reads that visibility to choose the active or inactive wording.
            item.contentDescription = getFilterDescription(data.name, item.findViewById(R.id.checkmark))
            AccessibilityHelper.setViewButtonRole(item)
            AccessibilityHelper.blockFocus(item.findViewById<View>(R.id.icon))

            // Only the last row hides its divider; other rows keep the layout's own visibility.
            if (isLast) {
                item.findViewById<MeaDivider>(R.id.divider).visibility = View.GONE
            }

            return item
        }

        fun getFilterDescription(name: String, checkmark: View): String {
            // For example, a filter named "Speakers" with a visible checkmark gets tb_state_active
            // formatted with "Speakers"; a GONE checkmark gets tb_state_inactive.
            return L.str(if (checkmark.visibility == View.VISIBLE) R.string.tb_state_active else R.string.tb_state_inactive, name)
        }
    }

    class FilterData(val icon: String, val name: String, val id: Long?, val type: eType) {
        /**
         * Not a constructor parameter; it starts as false and must be set after construction.
         */
        var isCmsFilter = false
    }

    enum class eType {
        GENERAL,
        TAG
    }
}
