/*
 * Dispatches clicks by kind. Kind 0 shows newspaper info for the ArticleFragment host's current
 * article. Any other kind cancels a FreeTrialFragment host's listener. A host of the wrong type
 * throws ClassCastException.
 */
package app.article

import android.view.View
import reader.BaseFragment
import app.orders.FreeTrialFragment

class ClickDispatchListener(
    val host: BaseFragment,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                with(host as ArticleFragment) {
                    articlePagerDelegate?.showNewspaperInfo(
                        viewModel.article
                    )
                }
            }

            else -> {
                with(host as FreeTrialFragment) {
                    listener?.onCancel()
                }
            }
        }
    }
}
