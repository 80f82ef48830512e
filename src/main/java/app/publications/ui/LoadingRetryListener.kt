package app.publications.ui

import android.view.View
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView

/** The retry button of the stories page's error state: asks for the failed page of results again. */
class LoadingRetryListener(private val view: SearchResultsArticlesView) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.viewModelRef.get()?.loadMoreArticles()
    }
}
