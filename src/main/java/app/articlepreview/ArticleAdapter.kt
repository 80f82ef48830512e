/*
 * Builds feed view holders: type 1 gets a section header, all other types come from the parent
 * factory, and types 2 and 101–106 are attached first.
 */
package app.articlepreview

import android.view.ViewGroup

class ArticleAdapter : FeedViewHolderFactory() {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == 1) {
            return SectionHeaderViewHolder.SectionHeaderFactory.create(parent)
        }

        val vh = super.createViewHolder(parent, viewType)
        when (viewType) {
            2, 101, 102, 103, 104, 105, 106 -> vh.attach()
            else -> { }
        }
        return vh
    }
}
