/*
 * Handles a click by action code, and the code decides what mTarget must be. Code 0 treats the
 * target as a navigation panel and triggers a back press through the activity launcher. Code 1
 * runs a toolbar's search-field callback. Any other code treats the target as a RadioFragment and
 * opens a popup listing its table-of-contents items. If the target does not match the code, the
 * cast throws ClassCastException.
 */
package com.evsanor.pressreader.android.newspaperview

import android.view.View
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import listmenu.ListMenu
import navigation.ActivityHelper
import radio.RadioFragment
import radio.TocItemClickListener
import widget.ListAdapter

class MultiActionClickListener(val mAction: Int, val mTarget: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mAction) {
            ACTION_VIEW -> {
                val details = mTarget as NewspaperViewNavigationPanel
                ActivityHelper.ActivityLauncher.get(details.getContext()).onBackPressed()
                return
            }
            ACTION_PUBLICATION_VIEW -> {
                val toolbar = mTarget as PublicationsListToolbar
                val listener = toolbar.searchFieldListener
                // A toolbar without a search listener makes this click do nothing.
                listener?.invoke()
                return
            }
            else -> {
                val host = mTarget as RadioFragment
                val items = host.viewModel.childItems
                // With no child items no popup is built.
                if (items != null) {
                    val options = ListAdapter.create(v.getContext())
                    for (item in items) {
                        // Every item's click handler is bound to the same popup adapter and host
                        // fragment.
                        item.clickHandler = TocItemClickListener(options, host)
                    }
                    val menu = ListMenu(v.getContext(), items)
                    menu.iconRes = R.layout.menu_list_item_light_noicon
                    menu.titleRes = R.layout.menu_list_item_header_light
                    // The anchor is looked up among the clicked view's descendants, so it is null
                    // if that view does not contain it.
                    options.anchorView = v.findViewById(R.id.radio_toolbar_toc)
                    options.setMenu(menu)
                    options.show()
                }

                return
            }
        }
    }

    companion object {
        private val ACTION_VIEW = 0
        private val ACTION_PUBLICATION_VIEW = 1
    }
}
