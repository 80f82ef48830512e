/*
 * Passes each interests search result to the adapter, using an empty list when the result has no
 * data; with no adapter, the update is dropped.
 */
package app.publications.ui

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import fl.Interest
import app.common.Resource

class InterestsResultObserver(private val view: SearchResultsInterestsView): Observer<Resource<*>> {
    override fun onChanged(result: Resource<*>) {
        view.interestsAdapter?.setInterests(result.data as List<Interest>? ?: emptyList())
    }

}
