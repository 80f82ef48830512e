package app.publications2

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.publications.model.Section
import app.common.Resource

/**
 * Failure callback of a section load: stores the section [state] as an error
 * with an empty message and delivers it to [callback].
 */
class SearchErrorHandler(
    private val state: Resource<List<Newspaper>>,
    private val viewModel: LatestIssuesRepository,
    private val key: Pair<Service, Section>,
    private val callback: (Resource<List<Newspaper>>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        // The throwable's message is dropped and an empty message is stored.
        val newState = Resource.error(state, "", true)
        // The state is stored before the callback, so readers see the error first.
        viewModel.sectionIssues[key] = newState
        callback(newState)
    }
}
