package app.publications.ui

import android.view.View
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter

/** "Load stories" in the combined results: runs the stories search deferred for the typed query. */
class LoadStoriesClickListener(private val adapter: SearchResultsArticlesAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.viewModelRef.get()?.searchPendingArticles()
    }
}
