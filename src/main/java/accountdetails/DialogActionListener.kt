/*
 * Routes a view click by the integer type. Each of types 0 to 4 casts target to one class and acts
 * on it, and any other type treats target as a SearchView and leaves search mode. A type paired
 * with the wrong target class fails with ClassCastException at click time.
 */
package accountdetails

import android.view.View
import auth.AccountDialog
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.view.SearchView
import navigation.ActivityHelper
import predicates.PredicatesFragment
import search.ExitSearchModeRunnable

/** Click handler shared by several views; [type] selects how [target] is handled. */
class DialogActionListener(val type: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> (target as ProfileFragment).dispatch(ProfileEvent.ManageSubscription)
            1 -> {
                val toolbar = target as PageViewToolbar
                // Goes back through the activity that owns the toolbar's context.
                ActivityHelper.activityOf(toolbar.context).onBackPressed()
            }
            2 -> (target as PredicatesFragment).finish()
            3 -> {
                val articleDetailsView = target as ArticleDetailsView
                // Shortened text with more to show expands first. Otherwise a preview expands only
                // when the reading options allow tap expansion and the full text is not yet
                // loaded.
                if (articleDetailsView.isShortened() && articleDetailsView.hasMoreText()) {
                    articleDetailsView.showFullText()
                } else if (articleDetailsView.isPreviewMode() && articleDetailsView.articleModel.readingOptions.expandPreviewOnTap && !articleDetailsView.isFullTextLoaded()) {
                    articleDetailsView.showFullText()
                }
            }
            4 -> {
                val accountDialog = target as AccountDialog
                val listener = accountDialog.listener
                // The listener is told before the dialog is dismissed; with no listener the dialog
                // still closes.
                listener?.onConfirm()
                accountDialog.dismiss()
            }
            else -> {
                val searchView = target as SearchView
                searchView.searchEditText.clearFocus()
                searchView.hideKeyboard()
                // Leaving search mode is posted to run later, so focus and keyboard are already
                // cleared, and the text below is emptied before that posted runnable runs.
                searchView.resultsContainer.post(ExitSearchModeRunnable(searchView))
                searchView.searchEditText.setText("")
            }
        }
    }
}
