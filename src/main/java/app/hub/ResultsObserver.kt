package app.hub

import androidx.lifecycle.Observer
import app.common.Resource

/**
 * Hands the stories search's results to the reader's article source: each successful result is
 * pushed to the page the source's loadPage returned, as that source's rows.
 */
internal class ResultsObserver(private val source: SearchArticlesDataSource) : Observer<Resource<*>> {

    override fun onChanged(value: Resource<*>) {
        if (value is Resource.ResourceSuccess) {
            source.loaded = true
            source.resultsLiveData?.onNext(source.items())
        }
    }
}
