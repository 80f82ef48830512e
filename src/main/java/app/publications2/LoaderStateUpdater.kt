/*
 * Success callback for the newspaper list load. It compares lists by identity, not equality,
 * because a fetched empty list would equal the empty placeholder. The placeholder instance means
 * nothing was fetched, so the prior state returns; otherwise the string becomes the query and the
 * list a success. Completion then receives the state, and a pending load request runs once more.
 */
package app.publications2

import app.common.Resource
import app.catalog.Category

internal class LoaderStateUpdater(
    private val publications: ArrayList<Category>,
    private val loader: NewspapersLoader,
    private val previousState: Resource<List<Category>>,
    private val completion: (Resource<List<Category>>) -> Unit
) : (Pair<List<Category>, String>) -> Unit {
    override fun invoke(p1: Pair<List<Category>, String>) {
        val fetchedPublications = p1.first
        with(loader) {
            // The placeholder list comes back unchanged when nothing was fetched
            if (fetchedPublications === publications) {
                state = previousState
            } else {
                query = p1.second
                state = Resource.ResourceSuccess(fetchedPublications, false)
            }

            completion(state)

            if (loadPending) {
                loadPending = false
                load(completion)
            }
        }
    }
}
