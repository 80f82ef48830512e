/*
 * Routes a click either to a category filter popup or to a section header action, chosen by the
 * integer view type given at construction. The three untyped constructor arguments are cast to
 * different types in each branch, so the caller must pass the combination that matches the view
 * type, or the cast throws ClassCastException.
 */
package app.publications.ui

import android.view.View
import app.articlepreview.SectionHeaderViewHolder
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.filter.CategoryFilterPopup
import lq.ArticleHeaderModel
import lq.FeedArticleModel
import app.catalog.hub.CategoryModel
import listeners.ArticleListener
import sq.SectionActionListener
import app.catalog.Category

class BookCategoryClickListener(
    private val viewType: Int,
    private val target: Any,
    private val filter: Any,
    private val bookCategories: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (viewType) {
            0 -> {
                val model = target as CategoryModel
                val currentFilter = filter as NewspaperFilter
                val categories = bookCategories as List<Category>

                // v must be non-null here or the !! throws. The event is cleared straight after
                // being set, so the popup object is held by the event only during the first
                // setValue call.
                model.popupEvent().setValue(CategoryFilterPopup(currentFilter, categories, v!!))

                model.popupEvent().setValue(null)
            }
            else -> {
                val actionListener = target as SectionActionListener

                val model = filter as FeedArticleModel
                val viewHolder = bookCategories as SectionHeaderViewHolder

                // The model is also cast to ArticleHeaderModel for its title and date, so it must
                // be both a FeedArticleModel and an ArticleHeaderModel.
                actionListener.onSectionHeaderClick(
                    model.item,
                    viewHolder.labelView,
                    (model as ArticleHeaderModel).title,
                    (model as ArticleHeaderModel).date
                )
            }
        }
    }
}
