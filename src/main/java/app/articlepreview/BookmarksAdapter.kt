/*
 * Picks bookmark-specific layouts for feed view types and defers the rest to the parent factory.
 * Type 1 is a section header, 8 a page set, 104 an image item and 2, 101–103, 105 and 106 a single
 * article. Article and image holders are attached before being returned.
 */
package app.articlepreview

import android.view.LayoutInflater
import android.view.ViewGroup
import app.articlepreview2.ImageViewHolder
import app.articlepreview2.SingleArticleViewHolder
import com.evsanor.arkansas.android.R

class BookmarksAdapter : FeedViewHolderFactory() {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == 1) {
            return SectionHeaderViewHolder.SectionHeaderFactory.create(parent)
        }

        if (viewType == 8) {
            return PageSetViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_flow_bookmarks_page_set_item_view, parent, false))
        }

        when (viewType) {
            2, 101, 102, 103, 105, 106 -> return SingleArticleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_native_bookmarks_item_view, parent, false)).apply {
                attach()
            }
            // Unlike the other article types, 104 gets the one-image layout and ImageViewHolder.
            104 -> return ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_native_bookmarks_one_image_item_view, parent, false)).apply {
                attach()
            }
        }
        return super.createViewHolder(parent, viewType)
    }
}
