package hub

import androidx.lifecycle.Observer
import app.common.Resource
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter

/**
 * The stories section of the combined results: the load-stories row shows while the stories are
 * not yet loaded for the current query, and goes once they are in or failed.
 */
class StoriesObserver(private val adapter: SearchResultsArticlesAdapter) : Observer<Resource<*>> {

    override fun onChanged(value: Resource<*>) {
        if (value is Resource.Loading) {
            adapter.ensureStoriesSection()
        } else {
            adapter.removeLoadStories()
        }
    }
}
