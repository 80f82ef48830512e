package app.publications2

import app.common.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.publications.model.Section
import io.reactivex.rxjava3.functions.Consumer

/** A failed section load is stored as a retryable error with an empty message, then delivered. */
internal class SectionIssuesErrorHandler(
    private val previous: Resource<List<Newspaper>>,
    private val repository: LatestIssuesRepository,
    private val key: Pair<Service, Section>,
    private val loadCompletion: (Resource<List<Newspaper>>) -> Unit
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        val resource = Resource.error(previous, "", true)
        repository.sectionIssues[key] = resource
        loadCompletion(resource)
    }
}
