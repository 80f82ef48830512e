package details

import androidx.core.os.bundleOf
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import publications.CatalogFragment

/**
 * The latest issues of one service's catalogue ("service_id"), newest first. Without the id, or
 * for an unknown service, the current service's.
 */
class IssueDetailsFragment : CatalogFragment() {

    override val service: Service?
        get() {
            val id = arguments?.get("service_id") as? Long ?: return null
            return AppContainer.getInstance().getServiceManager().findService(id)
        }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // The catalogue list reads its filter from the arguments: latest issues only.
        val args = arguments ?: bundleOf().also { arguments = it }
        if (!args.containsKey("filter")) {
            args.putParcelable("filter", NewspaperFilter().apply { mode = NewspaperFilter.FilterMode.LatestIssueDates })
            args.putBoolean("haveIssues", true)
        }
        super.onCreate(savedInstanceState)
    }
}
