package app.client.shared.base.controllers

import com.evsanor.pressreader.android.localstore.FilterPanelController
import com.evsanor.pressreader.android.viewcontroller.LocalStoreViewController

/**
 * Tablet store home: the filter panel sliding out moves the search view and the toolbar title
 * with it (LocalStoreViewController.onSenderScrolled), while the home view is the one shown.
 */
class MainFilterPanelListener(
    private val controller: LocalStoreViewController,
    private val mainView: Any
) : FilterPanelController.ScrollListener {
    override fun onScroll(scrollX: Float, maxWidth: Int) {
        LocalStoreViewController.onSenderScrolled(controller, mainView, scrollX, maxWidth)
    }
}
