/*
 * Dispatches clicks by kind. Kind 0 pops the ArticleFragment back stack; any other kind forwards
 * the click to the view holder's action button.
 */
package app.article

import android.view.View
import app.articlepreview.ArticleCardViewHolder2

class ModeClickListener(
    val kind: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> with(target as ArticleFragment) { popBackStack(0, null) }
            else -> with(target as ArticleCardViewHolder2) { actionButton.callOnClick() }
        }
    }
}
