/*
 * Moves the pager one item forward, which is index minus one in right-to-left layouts, and flags
 * the move as navigation for ArticleChangeTask to clear.
 */
package app.article

import android.view.View

class NextPageClickListener(
    val fragment: ArticleFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        val direction = if (fragment.isRightToLeft) -1 else 1
        fragment.run {
            val currentArticleIndex = articleContent.viewPager.currentItem
            isNavigation = true
            articleContent.viewPager.setCurrentItem(currentArticleIndex + direction, true)
        }
    }
}
