/*
 * Handles a click in one of two ways chosen by clickType: 0 closes the host email consent screen
 * with a success result and tells its target, and any other value opens the article at the top of
 * the host text flow list.
 */
package app.accounts.authorization

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.callbacks.TextFlowFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment

class ArticleOrCloseClickListener constructor(private val host: Fragment, private val clickType: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (clickType) {
            0 -> {
                val fragment = host as EmailConsentFragment
                fragment.finishWithResult(Activity.RESULT_OK, null)

                // The result is set first; after that, the target fragment is told that consent is
                // done, but only if it implements ConsentCallback.
                val targetFragment = fragment.targetFragment
                if (targetFragment is EmailConsentFragment.ConsentCallback) {
                    targetFragment.onConsentDone()
                }
            }
            else -> {
                val fragment = host as TextFlowFragment
                // The first visible row picks the article, and if no article is found there,
                // nothing opens.
                val itemPosition = (fragment.recyclerView?.layoutManager as LinearLayoutManager)
                    .findFirstVisibleItemPosition()

                val article = fragment.findArticleAt(itemPosition)
                if (article != null) {
                    val routerFragment = fragment.routerFragment
                    if (routerFragment is FlowRouterFragment) {
                        routerFragment.showArticle(article, false, false)
                    }
                }
            }
        }
    }
}
