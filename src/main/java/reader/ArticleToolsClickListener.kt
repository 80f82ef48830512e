package reader

import android.view.View
import app.article.ArticleFragment
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock

class ArticleToolsClickListener(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Kind 0 needs an ArticleFragment target. Any other kind needs an
        // ArticleToolsBlock.Listener, or the cast throws.
        when (kind) {
            0 -> {
                (target as ArticleFragment).finish()
            }
            else -> (target as ArticleToolsBlock.Listener).onMenuClicked(view)
        }
    }
}
