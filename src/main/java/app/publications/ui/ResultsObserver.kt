package app.publications.ui

import android.view.View
import androidx.lifecycle.Observer
import app.common.Resource
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView

/**
 * Shows the stories page's status over its list: while the search runs, the status view without
 * its retry button; after a failure, with it; once results (or none) are in, the list alone.
 */
class ResultsObserver(private val view: SearchResultsArticlesView) : Observer<Resource<ArticlesSearchResult>> {

    override fun onChanged(value: Resource<ArticlesSearchResult>) {
        val status = view.loadingStatusView
        when (value) {
            is Resource.Loading -> {
                status.visibility = View.VISIBLE
                status.button.visibility = View.GONE
            }
            is Resource.Error -> {
                status.visibility = View.VISIBLE
                status.button.visibility = View.VISIBLE
            }
            else -> status.visibility = View.GONE
        }
    }
}
