package sq

import android.widget.ImageView
import android.widget.TextView
import listeners.ArticleListener
import lq.FeedArticleModel
import java.util.Date

/**
 * The feed callbacks of a screen whose list is split into titled sections (home tabs, my library,
 * search results): besides the cards' callbacks, the taps on a section header's label and icon.
 */
interface SectionActionListener : ArticleListener {

    // A header's label was tapped; title and date are those of the group the header heads, when
    // it heads one newspaper's issues.
    fun onSectionHeaderClick(section: FeedArticleModel.SectionState, label: TextView, title: String?, date: Date?)

    fun onSectionIconClick(section: FeedArticleModel.SectionState, icon: ImageView)

    // The screen's tab was tapped again while shown: tab screens scroll back to their start.
    fun onNavigateUp() {}
}
