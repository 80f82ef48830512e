package news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.issue.Article
import com.evsanor.arkansas.android.R
import reader.BaseFragment

/**
 * An article's discussion: the article's title and the comment the screen was opened on
 * ("comment"). "newspaper_mode" says it was opened from the page view, where back returns.
 */
class NewsFeedFragment : BaseFragment() {

    /** Set by the factory after the arguments; an article does not go into a bundle. */
    var article: Article? = null

    private val comment: String?
        get() = arguments?.getString("comment")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_news_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.news_feed_title).text = article?.getTitle().orEmpty()
        view.findViewById<TextView>(R.id.news_feed_comment).apply {
            text = comment.orEmpty()
            visibility = if (comment.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun getTitle(): String = article?.getTitle().orEmpty()
}
