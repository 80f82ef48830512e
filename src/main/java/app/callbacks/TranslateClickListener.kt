/*
 * Serves two click handlers chosen by kind, casting first and second differently in each branch.
 * Kind 0 opens a translation popup for the text-flow fragment's document and language, in
 * text-view mode for a downloaded issue. The popup is shown near the translation badge. Any other
 * kind passes an article to an ArticleListener's onArticleClick.
 */
package app.callbacks

import android.view.Gravity
import android.view.View
import analytics.AnalyticsTracker
import app.issue.Article
import listeners.ArticleListener
import articles.ArticleViewMode
import articles.TranslationPopup
import com.evsanor.arkansas.android.R
import language.LanguageModel
import theme.ReadingContext
import utils.AccountUtils

class TranslateClickListener(private val kind: Int, private val first: Any?, private val second: Any?) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        when (kind)
        {
            0 ->
            {
                val owner    = first  as TextFlowFragment
                val language = second as LanguageModel.ArticleItem

                TranslationPopup(ReadingContext(owner.context, R.style.Theme_Pressreader)).apply {

                    // The popup is configured fully before it is shown below.
                    setup(owner.state.document, language, ArticleViewMode.TEXT_VIEW, AnalyticsTracker.FlowType.DOWNLOADED_ISSUE,
                            true, TextFlowFragment.TextFlowToolsListener(owner))

                    val loc = IntArray(2)

                    owner.translationBadgeView.getLocationOnScreen(loc)

                    // Placed at the bottom centre of the badge's window, raised by 144 dp
                    // converted to pixels.
                    showAtLocation(owner.translationBadgeView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, AccountUtils.dpToPx(144))
                }
            }

            else ->
            {
                val listener = first  as ArticleListener
                val article  = second as Article

                listener.onArticleClick(article)
            }
        }
    }
}
