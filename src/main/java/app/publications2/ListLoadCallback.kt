package app.publications2

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.publications.model.Section
import app.common.Resource

/**
 * Success callback of a section load: stores and delivers the loaded list as the
 * section state and, if another load was requested in the meantime, clears that
 * flag and loads the section again.
 */
class ListLoadCallback(
    private val viewModel: LatestIssuesRepository,
    private val key: Pair<Service, Section>,
    private val cachedList: ArrayList<Newspaper>,
    private val cachedState: Resource<List<Newspaper>>,
    private val callback: (Resource<List<Newspaper>>) -> Unit
) : (List<Newspaper>?) -> Unit {

    override fun invoke(list: List<Newspaper>?) {
        // A missing entry means no reload is pending.
        val disposable = viewModel.pendingSectionReloads[key] ?: false

        // Identity check: the cached instance itself reuses the stored cached state unchanged.
        if (list === cachedList) {
            viewModel.sectionIssues[key] = cachedState
            callback(cachedState)
        } else if (list != null) {
            val newState = Resource.success(cachedState, list)
            viewModel.sectionIssues[key] = newState
            callback(newState)
        }

        if (disposable) {
            // The flag is cleared before reloading, so the reload repeats only if a new request
            // sets it again.
            viewModel.pendingSectionReloads.remove(key)
            val next = key
            val nextCallback = callback
            viewModel.getSectionIssues(next, nextCallback)
        }
    }
}
