package app.publications

import android.os.Bundle
import app.catalog.hub.FilterStateProvider
import app.common.Resource
import app.content.TopLevelFilter
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import com.evsanor.pressreader.android.view.LoadingStatusView
import navigation.ActivityHelper
import navigation.NavBarProvider
import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.disposables.CompositeDisposable
import reader.BaseFragment

/**
 * Base of the publication screens: their arguments, the top-level filters offered above the
 * list, and subscriptions that live as long as the fragment.
 */
abstract class BasePublicationsFragment : BaseFragment() {
    /** Subscriptions tied to the fragment itself rather than to its view model. */
    val subscription = CompositeDisposable()

    /** The top-level filters offered above the list; null when there are none. */
    var topLevelFilters: List<TopLevelFilter?>? = null
        private set

    /** The screen's toolbar and its row of top-level filters, once the view exists. */
    var toolbar: PublicationsToolbar? = null
    var filterView: PublicationsFilterView? = null

    /** The activity's navigation bar, whose selected tab follows the shown screen. */
    val navController: NavBarProvider get() = AppContainer.getInstance().billingClientProvider

    /** The view model that holds the screen's filters. */
    abstract fun getViewModel(): FilterStateProvider

    open fun setItems(items: List<TopLevelFilter?>?, isPublication: Boolean) {
        topLevelFilters = items
        filterView?.setItems(items)
    }

    /** Opens the screen a destination key names; the local store is the publications catalogue. */
    fun openDestinationScreen(router: RouterFragment?, destination: String) {
        if (destination == "DESTINATION_SCREEN_LOCAL_STORE") {
            AppContainer.getInstance().getNavigationController().openCatalog(router)
        }
    }

    /** The app's navigator, and the router of the activity's main screens. */
    val pageController: ActivityHelper get() = AppContainer.getInstance().pageController
    val mainRouter: RouterFragment? get() = ActivityHelper.getMainRouter(activity)

    /** The titles of a filter picked on this screen, titled filterTitle when one is given. */
    fun openFilter(filter: NewspaperFilter, filterTitle: String?) {
        val shown = filter.clone()
        if (filterTitle != null) shown.setTitle(filterTitle)
        pageController.openFilteredCatalog(mainRouter, shown, false, "")
    }

    /** A plain alert; action, when given, labels its button in place of OK. */
    fun showAlertDialog(title: String, message: String, action: String? = null) {
        val context = activity ?: return
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(action ?: context.getString(android.R.string.ok), null)
            .show()
    }

    /** Screens with a search field clear it; the others have nothing to clear. */
    open fun clearSearch() {
    }

    open fun getScreenTitle(): String = title ?: ""

    /** Reads an argument and removes it, so a recreated screen does not act on it twice. */
    @Suppress("UNCHECKED_CAST")
    fun <T> Bundle.takeArgument(key: String): T? {
        val value = get(key) as T?
        remove(key)
        return value
    }

    override fun onDestroy() {
        subscription.dispose()
        super.onDestroy()
    }
}

/**
 * The status view over the list follows a load: a spinner while loading with nothing shown,
 * [errorMessage] (or the error's own text) on failure, nothing once there is data or the list
 * came back empty.
 */
fun updateLoadingStatus(resource: Resource<*>, statusView: LoadingStatusView?, errorMessage: String?) {
    statusView ?: return
    when {
        resource is Resource.Loading && resource.data == null -> statusView.showLoading()
        resource is Resource.Error -> statusView.showError(errorMessage ?: resource.message)
        else -> statusView.hide()
    }
}
