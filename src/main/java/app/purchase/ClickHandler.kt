/*
 * Routes a view click to one of two fragments. For a PublicationDetailsFragment with access
 * enabled, it opens the newspaper for the view model's cid. Without access, it builds a
 * GetIssuesResponse whose product list comes from the latest bundles, passes it to the
 * payment-options screen under "get_issues_result", and logs an analytics event.
 */
package app.purchase

import android.view.View
import androidx.core.os.bundleOf
import app.bundles.toBundleList
import app.di2.AppContainer
import app.publications.PublicationDetailsFragment
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import reader.BaseFragment
import java.util.LinkedList

// type 0 forwards the click to a ContentFragment; any other type handles a PublicationDetailsFragment click
class ClickHandler(
    private val target: BaseFragment,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> (target as ContentFragment).handleClick(view!!)
            else -> (target as PublicationDetailsFragment).apply {
                if (configuration.access.enabled) {
                    openNewspaper(
                        result = NewspaperInfo().apply {
                            cid = viewModel.cid
                        },
                        myPaper = false,
                        onlyEdition = true,
                        changeSupplementList = true
                    )
                } else {
                    AppContainer.getInstance().navigationController.openPaymentOptions(
                        dialogRouter,
                        bundleOf(
                            "get_issues_result" to GetIssuesResponse().apply {
                                // A null cid skips the let, leaving filtered null, so the list
                                // falls back to an empty LinkedList.
                                val product = viewModel.cid
                                val filtered = product?.let { cid ->
                                    toBundleList(viewModel.bundlesSource.bundles.latest())?.run {
                                        // The single cid is wrapped so it can be spread into the
                                        // vararg of containsPublications.
                                        val cids = listOf(cid)
                                        // A bundle stays if it has a product id and is available,
                                        // or if containsPublications accepts the cid. For example,
                                        // an unavailable bundle that has a product id still stays
                                        // when it contains this cid.
                                        filter {
                                            (it.productId != null && it.isAvailable()) ||
                                                it.containsPublications(*cids.toTypedArray())
                                        }
                                    }
                                }
                                // Each kept bundle maps to one IapProduct with the fifth argument
                                // fixed to false. A null from toBundleList also ends in the empty
                                // LinkedList.
                                list = filtered?.map {
                                    IapProduct(
                                        it.bundleId,
                                        it.productId,
                                        it.title,
                                        it.isAutoRenew,
                                        false,
                                        it.isTrial,
                                        it.expirationDate
                                    )
                                } ?: LinkedList()
                            }
                        )
                    )
                    // Logged only on the payment-options path, after the navigation call.
                    AppContainer.getInstance().analytics.logEvent("subscribe_to_read")
                }
            }
        }

    }

}
