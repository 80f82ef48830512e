/*
 * On success, stores the query list as data in the view model's article list state and passes that
 * state to the callback. The cast requires Resource.withData to return a ResourceSuccess;
 * otherwise it throws ClassCastException.
 */
package app.publications2

import app.common.Resource
import app.search.QueryHolder

class ListResultHandler(
    private val owner: PublicationsSearchViewModel,
    private val callback: (Resource<List<QueryHolder>>) -> Unit,
) : (List<QueryHolder>) -> Unit {
    override fun invoke(list: List<QueryHolder>) {
        val result: List<QueryHolder> = list
        owner.articleListState = Resource.withData(owner.articleListState, result)
        callback(
            owner.articleListState as Resource.ResourceSuccess<List<QueryHolder>>
        )
    }
}
