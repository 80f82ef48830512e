package hub

import androidx.lifecycle.Observer
import app.common.Resource
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter

/**
 * The stories section of the combined results: the load-stories row shows while the stories load
 * or are still those of an earlier query (ensureStoriesSection checks which), and goes once the
 * current query's stories are in or failed.
 */
class StoriesObserver(private val adapter: SearchResultsArticlesAdapter) : Observer<Resource<*>> {

    override fun onChanged(value: Resource<*>) {
        if (value is Resource.Error) {
            adapter.removeLoadStories()
        } else {
            adapter.ensureStoriesSection()
        }
    }
}
