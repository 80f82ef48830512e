/*
 * Passes each non-null section to the view's onSectionSelected and then sets the view model's
 * homeFeedSection back to null. Null values are skipped. Nothing is cleared when the view model
 * reference has gone.
 */
package app.publications.ui

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

class ArticlesSectionObserver(private val view: SearchResultsArticlesView): Observer<HomeFeedSection?> {

    override fun onChanged(section: HomeFeedSection?) {
        if (section != null) {
            view.onSectionSelected(section)
            view.viewModelRef.get()?.homeFeedSection?.setValue(null)
        }
    }

}
