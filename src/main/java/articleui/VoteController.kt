package articleui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.issue.Article
import com.evsanor.arkansas.android.R
import io.reactivex.disposables.CompositeDisposable

/**
 * The article's vote bar: readers' up and down counts and the reader's own vote, drawn into the
 * page's vote_root_view. The page clears [disposables] when it lets go of the article.
 */
class VoteController(
    private val article: Article,
    root: View?,
    @JvmField val disposables: CompositeDisposable,
    showEmpty: Boolean
) {
    init {
        if (root is ViewGroup) {
            root.removeAllViews()
            val view = LayoutInflater.from(root.context).inflate(R.layout.vote_control, root, true)
            // Without any vote the bar is left out unless the caller wants it shown empty.
            root.visibility = if (showEmpty || article.upVotes + article.downVotes > 0) View.VISIBLE else View.GONE
            view.findViewById<TextView>(R.id.vote_bar_up_text).text = article.upVotes.toString()
            view.findViewById<TextView>(R.id.vote_bar_down_text).text = article.downVotes.toString()
            // Only the reader's own vote is drawn at full strength.
            view.findViewById<ImageView>(R.id.vote_up).imageAlpha = if (article.userVote == 1) 0xFF else 0x40
            view.findViewById<ImageView>(R.id.vote_down).imageAlpha = if (article.userVote == -1) 0xFF else 0x40
        }
    }
}
