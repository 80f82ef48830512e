package app.client.shared.base.controllers

import com.evsanor.pressreader.android.localstore.FilterPanelController
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedList
import com.evsanor.pressreader.android.viewcontroller.LocalStoreViewController

/**
 * Tablet store list: as MainFilterPanelListener, for a pushed list's filter panel; only the list on
 * top moves the shared search view and toolbar.
 */
class ListFilterPanelListener(
    private val controller: LocalStoreViewController,
    private val list: LocalStoreDetailedList
) : FilterPanelController.ScrollListener {
    override fun onScroll(scrollX: Float, maxWidth: Int) {
        LocalStoreViewController.onSenderScrolled(controller, list, scrollX, maxWidth)
    }
}
