/*
 * Error callback for an article update: whatever the throwable, even null, it first finishes the
 * article's update in the fragment, then shows a short network-error toast.
 */
package app.purchase

import android.widget.Toast
import app.issue.Article
import com.evsanor.arkansas.android.R

class ReloadErrorHandler(private val fragment: ContentFragment,
                         private val item: Article) : Function1<Throwable?, Unit> {
    override fun invoke(p1: Throwable?) {
        fragment.finishItemUpdate(item)
        Toast.makeText(fragment.requireContext(), R.string.error_network_error, Toast.LENGTH_SHORT).show()
    }
}
