/*
 * When run, hands the container's toolbar view to the fragment's articleDetailsView, and skips the
 * call if that view is null.
 */
package reader

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.evsanor.arkansas.android.R
import app.article.ArticleFragment

class ArticleDetailsSetupTask(
    val fragment: ArticleFragment,
    val container: View
) : Runnable {

    override fun run() {
        fragment.articleDetailsView?.setupCoordinator(container.findViewById<Toolbar>(R.id.toolbar))
    }
}
