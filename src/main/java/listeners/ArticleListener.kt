package listeners

import android.view.View
import app.catalog.IssueSource
import app.issue.Article
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import lq.FeedArticleModel
import tq.Comment

/**
 * Callbacks from the article feed's cards and rows to the screen that shows the feed. The feed
 * routes a user's action here and leaves what happens to the screen.
 */
interface ArticleListener {

    // A section header or a continue-reading row was tapped.
    fun onSectionSelected(section: HomeFeedSection)

    fun onArticleClick(article: Article)

    // The card's menu, anchored at the view that was tapped.
    fun onArticleMenu(anchor: View, article: Article)

    fun onArticleInfo(article: Article)

    // A shared or bookmarked page set's menu, anchored at the view that was tapped.
    fun onPageSetMenu(item: IssueSource, anchor: View)

    fun onArticleSave(article: Article)

    fun onNewspaperOpen(info: NewspaperInfo)

    // Pull to refresh, or a retry from an error row.
    fun onRefresh()

    // The feed's content changed, which decides whether pull to refresh is offered.
    fun onFlowChanged(enablePullToRefresh: Boolean)

    // The card's comments were tapped: the thread opens, at commentId when one comment was.
    // Screens that show no comments leave it to do nothing.
    fun onComment(article: Article, commentId: String?) {}

    // An action on the article failed; the comment the reader had tapped, if any, is offered
    // again once back online.
    fun onError(article: Article, clickedComment: Comment?)

    fun openInReader(article: Article, url: String)

    fun onRalraRo(article: Article)

    fun onBack()

    // A part header's "see all" and menu. The flow screen shows no part headers, so by default
    // they do nothing; the screens that list parts override them.
    fun openSection(section: FeedArticleModel.SectionState) {}

    fun showSectionMenu(section: FeedArticleModel.SectionState) {}

    // A tapped interest of the carousel opens as a feed section.
    fun openSection(section: HomeFeedSection) = onSectionSelected(section)
}
