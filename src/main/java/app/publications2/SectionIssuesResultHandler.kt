package app.publications2

import app.common.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.publications.model.Section
import io.reactivex.rxjava3.functions.Consumer

/**
 * Stores a section's loaded titles and delivers them. The stand-in list means loading was skipped:
 * the section keeps the state it had. A reload asked for meanwhile runs once this is applied.
 */
internal class SectionIssuesResultHandler(
    private val repository: LatestIssuesRepository,
    private val key: Pair<Service, Section>,
    private val standIn: List<Newspaper>,
    private val previous: Resource<List<Newspaper>>,
    private val loadCompletion: (Resource<List<Newspaper>>) -> Unit
) : Consumer<List<Newspaper>> {
    override fun accept(newspapers: List<Newspaper>) {
        val resource = if (newspapers === standIn) previous else Resource.ResourceSuccess(newspapers, false)
        repository.sectionIssues[key] = resource
        loadCompletion(resource)
        if (repository.pendingSectionReloads.remove(key) == true) {
            repository.getSectionIssues(key, loadCompletion)
        }
    }
}
