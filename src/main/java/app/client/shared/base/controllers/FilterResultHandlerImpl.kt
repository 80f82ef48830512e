package app.client.shared.base.controllers

import android.content.Context
import app.core.common.base.catalog.model.PublicationItem
import app.core.common.base.navigation.PublicationOpener
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.viewcontroller.LocalStoreViewController
import navigation.ActivityHelper

/**
 * Opens what a store list was asked for: one issue of a title, or a title's page. The page's
 * activity is taken at the time of the tap (the page may have been re-attached since); after
 * release, taps open nothing.
 */
class FilterResultHandlerImpl(
    private val controller: LocalStoreViewController,
    private val context: Context?
) : PublicationOpener {
    private var released = false

    /** issueDate as yyyyMMdd, or null for the title's latest issue. */
    override fun openIssue(filter: NewspaperFilter?, issueCid: String?, issueDate: String?) {
        if (released || issueCid == null) {
            return
        }
        val activity = controller.i() ?: ActivityHelper.findActivity(context) ?: return
        val serviceName = filter?.services?.firstOrNull()?.name
        AppContainer.getInstance().getPageController().openIssue(activity, issueCid, serviceName, issueDate, REQUEST_OPEN_ISSUE)
    }

    override fun openPublication(filter: NewspaperFilter?, item: PublicationItem?) {
        if (released) {
            return
        }
        val cid = item?.cid ?: return
        val activity = controller.i() ?: ActivityHelper.findActivity(context) ?: return
        AppContainer.getInstance().getPageController().openPublication(ActivityHelper.getRouterFragment(activity), cid)
    }

    override fun release() {
        released = true
    }

    companion object {
        const val REQUEST_OPEN_ISSUE = 1001
    }
}
