/*
 * Turns publications hub events from a Flow into UI actions on a PublicationsFragment. collect
 * suspends and, through repeatOnLifecycle, collects the flow only while the lifecycle owner is
 * RESUMED, starting again each time it resumes. Each event gets a fresh ViewEffectHandler, which
 * logs the event's class and dispatches on its type to navigation, dialogs, deep links, intents or
 * the hotspot button. Most branches reach into the fragment for its routers, navigator and
 * resources.
 */
package app.publications

import android.content.Intent
import android.net.Uri
import android.util.Pair
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.FilterMode
import logging.Logger2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import app.books2.OpenNewspaperHelper
import app.catalog.hub.PublicationsHubViewModel
import app.catalog.hub.PublicationsHubViewModel.PublicationsHubEvent
import app.tasks.BundleUtils
import app.di2.AppContainer
import java.text.SimpleDateFormat
import java.util.Locale

internal class ViewModelCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<PublicationsHubViewModel.PublicationsHubEvent>,
    private val fragment: PublicationsFragment,
) {
    suspend fun collect() {
        // repeatOnLifecycle cancels the inner collection when the owner drops below RESUMED and
        // starts a new one on the next resume. This call returns only once the lifecycle is
        // destroyed.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            ViewEffectCollector(flow, fragment).collect()
        }
    }

    class ViewEffectCollector(
        private val flow: Flow<PublicationsHubViewModel.PublicationsHubEvent>,
        private val fragment: PublicationsFragment,
    ) {
        suspend fun collect() {
            flow.collect {
                // A new handler is built for each event and keeps only the fragment, so no state
                // carries over from one event to the next.
                ViewEffectHandler(fragment).handle(it)
            }
        }
    }

    class ViewEffectHandler(
        private val fragment: PublicationsFragment,
    ) {
        @Suppress("CyclomaticComplexMethod", "NestedBlockDepth")
        fun handle(viewEffect: PublicationsHubEvent) {
            Logger2.tag("PublicationsHubFragment")
            // canonicalName is null for anonymous or local classes, and in that case the message
            // ends in null.
            Logger2.log("processViewEffect ${viewEffect::class.java.canonicalName}")
            when (viewEffect) {
                is PublicationsHubEvent.OnFilterClicked -> {
                    fragment.openFilter(viewEffect.filter, filterTitle = null)
                }

                is PublicationsHubEvent.OnSearchClicked -> {
                    val filter = viewEffect.filter
                    val parentFragment = fragment.parentFragment
                    var canApply = false
                    // When the parent fragment is a SearchHost, the filter is applied there and no
                    // navigation happens. Only otherwise is a filtered catalog opened.
                    if (parentFragment is SearchContainer.SearchHost) {
                        parentFragment.applyFilter(filter)
                        canApply = true
                    }
                    if (!canApply) {
                        // openAllLocations is true only when the filter has neither a title id nor
                        // a category. For example, a filter with just a category set passes false.
                        fragment.pageController
                            .openFilteredCatalog(
                                mainRouter = fragment.mainRouter,
                                filter = filter,
                                openAllLocations = filter.titleId == null && filter.category == null,
                                query = "",
                            )
                    }
                }

                is PublicationsHubEvent.OpenOrder -> {
                    val filter = viewEffect.filter
                    // The service name is used only when the filter lists exactly one service.
                    // With no services, several services or no filter at all, it stays null.
                    val service =
                        filter?.takeIf { it.services.size == 1 }?.services?.get(0)
                    val serviceName = service?.getDisplayName()
                    var date: String? = null
                    // A date is passed only for Recently-mode filters that carry an event date. It
                    // is formatted with DATE_FORMAT under Locale.US, so the digits and pattern
                    // don't depend on the device locale.
                    if (viewEffect.date != null
                        && filter != null
                        && filter.mode === FilterMode.Recently
                    ) {
                        date = SimpleDateFormat(DATE_FORMAT, Locale.US).format(viewEffect.date)
                    }
                    fragment.navigator
                        .openNewspaper(
                            router = fragment.dialogRouter,
                            cid = viewEffect.cid,
                            serviceName = serviceName,
                            date = date,
                            articleId = -1,
                        )
                }

                is PublicationsHubEvent.OpenDocument -> {
                    // The document must be a DraftData; any other type makes this cast throw
                    // ClassCastException.
                    OpenNewspaperHelper.openDocument(
                        fragment.activityAsBase,
                        viewEffect.document as app.drafts.Draft.DraftData,
                    )
                }

                is PublicationsHubEvent.OpenDeepLink -> {
                    val deepLink = viewEffect.deepLink
                    // A non-null deep link goes through the billing client provider with both
                    // routers. Otherwise the plain url is opened with an ACTION_VIEW intent for
                    // whatever app handles it.
                    if (deepLink != null) {
                        AppContainer
                            .getInstance()
                            .billingClientProvider
                            .openDeepLink(fragment.routerFragment, fragment.dialogRouter, deepLink)
                    } else {
                        val uri = Uri.parse(viewEffect.url)
                        val openUrl = Intent(Intent.ACTION_VIEW, uri)
                        fragment.startActivity(openUrl)
                    }
                }

                is PublicationsHubEvent.OpenProduct -> {
                    // When showPurchasedDialog is set, the eligibility alert with the product
                    // message is shown. Otherwise the product dialog opens with is_long and the
                    // event's product_id.
                    if (viewEffect.showPurchasedDialog) {
                        fragment
                            .showAlertDialog(
                                title = fragment.getString(R.string.trial_error_eligibility_title),
                                message = fragment.getString(R.string.trial_error_eligibility_product),
                            )
                    } else {
                        fragment.navigator
                            .showDialog(
                                router = fragment.dialogRouter,
                                args = BundleUtils.createBundle(
                                    "is_long" to true,
                                    "product_id" to viewEffect.productId
                                ),
                            )
                    }
                }

                is PublicationsHubEvent.OpenFreeTrial -> {
                    val title = fragment.getString(R.string.trial_error_eligibility_title)
                    // There are three outcomes. Premium users get the unlimited-plan alert with a
                    // start-exploring action. Eligible users get the long dialog without a product
                    // id. Everyone else gets a yes/no prompt whose yes button runs
                    // ServiceFunction.
                    if (viewEffect.isPremium) {
                        fragment
                            .showAlertDialog(
                                title = title,
                                message = fragment
                                    .getString(R.string.trial_error_eligibility_unlimited),
                                action = fragment
                                    .getString(
                                        R.string.trial_error_eligibility_unlimited_start_exploring
                                    ),
                            )
                    } else {
                        if (viewEffect.eligible) {
                            fragment.navigator
                                .showDialog(
                                    router = fragment.dialogRouter,
                                    args = BundleUtils.createBundle("is_long" to true),
                                )
                        } else {
                            // With no attached activity there is nothing to build the dialog on,
                            // so nothing is shown.
                            fragment.activity?.let {
                                AlertDialog.Builder(it)
                                    .setTitle(title)
                                    .setMessage(fragment.getString(R.string.trial_error_eligibility))
                                    .setPositiveButton(R.string.btn_yes, ServiceFunction(fragment))
                                    .setNegativeButton(R.string.btn_no) { dialogInterface, _ ->
                                        dialogInterface.cancel()
                                    }
                                    .show()
                            }
                        }
                    }
                }

                is PublicationsHubEvent.RequestNotificationPermission -> {
                    AppContainer
                        .getInstance()
                        .billingClientProvider
                        .showNotificationPermission(fragment.dialogRouter)
                }

                is PublicationsHubEvent.MirovikStatusChanged -> {
                    val button = fragment.hotSpotButton
                    // The status goes in as the first value of an android.util.Pair, with false as
                    // the second.
                    button?.updateHotspot(Pair(viewEffect.status, false))
                }
            }
        }
    }

    companion object {
        /**
         * This is the pattern used to format the order date in the OpenOrder branch.
         */
        internal const val DATE_FORMAT = "yyyy-MM-dd"
    }
}
