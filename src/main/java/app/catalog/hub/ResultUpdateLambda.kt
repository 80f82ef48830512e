/*
 * Passes each resource to the search view model's trending list.
 */
package app.catalog.hub

import app.common.Resource

class ResultUpdateLambda(val searchViewModel2: SearchViewModel2) :
    (Resource<*>) -> Unit {
    override fun invoke(p1: Resource<*>) =
        searchViewModel2.postSearchResults(p1)

}
