/*
 * Post-processes a loaded list of library items. It fills in missing page sizes, derives the
 * owner's item height, and records every item in the owner's loadedItems. When all items share one
 * cid, it may put that cid's catalog newspaper in front of the list.
 */
package app.feed.flow

import app.issue.parse.MyLibraryItem
import app.di2.AppContainer
import app.issue.Page
import library.LibraryBookItem

class DeduplicateNewspapersLambda(private val owner: FeedFlow) : (List<MyLibraryItem>) -> List<Any> {
    override fun invoke(items: List<MyLibraryItem>): List<Any> {
        val h = owner
        // Derive the item size from the first newspaper with known page dimensions
        items.forEach { item ->
            if (item.width == 0 || item.height == 0) {
                // When loadBounds returns null, the dimensions stay 0 and this item plays no part
                // in sizing.
                Page.loadBounds(item)?.let {
                    item.width = it.width
                    item.height = it.height
                }
            }
            if (item.width != 0 && item.height != 0 && (h.itemWidth == 0 || h.itemHeight == 0)) {
                val aspectRatio = item.height.toFloat() / item.width.toFloat()
                // The height scales the owner's width by the item's aspect ratio. For example, a
                // 300×450 item with itemWidth 200 gives 1.5 × 200 = 300.
                h.itemHeight = (aspectRatio * h.itemWidth).toInt()
                val maxDiff = 0 * 0.5
                if (maxDiff > 0 && h.itemHeight > maxDiff) {
                    h.itemWidth = (h.itemWidth * (maxDiff / h.itemHeight)).toInt()
                    h.itemHeight = maxDiff.toInt()
                }
                // The computed height is saved to preferences under
                // publications_last_calculated_height.
                AppContainer.get().settings().preferences.edit().putInt("publications_last_calculated_height", h.itemHeight).apply()
            }
        }
        // All items are recorded before any of the early returns below.
        h.loadedItems.addAll(items)
        val distinctCids = items.distinctBy { it.cid }
        // An empty list, or one with several cids, is returned unchanged.
        if (distinctCids.size != 1) {
            return items
        }
        // Library book items are skipped when picking the cid, so a list made only of library
        // books gets no newspaper.
        val firstNonLibrary = items.firstOrNull { it !is LibraryBookItem }
        val firstCid = firstNonLibrary?.cid
        var newspaper = if (firstNonLibrary == null || firstCid == null) {
            null
        } else {
            AppContainer.get().catalog().findNewspaper(null, firstCid)
        }
        if (newspaper == null) {
            return items
        }
        // If any item's issue date is at or after the newspaper's latest issue date, the list is
        // returned unchanged. The newspaper is added only when every item is strictly earlier.
        val isOlder = items.any { it.issueInfo().issueDate().time >= newspaper.latestIssueDate.time }
        if (isOlder) {
            return items
        }
        // The newspaper goes at index 0, followed by the items, in a read-only copy.
        return ArrayList<Any>().apply {
            add(newspaper)
            addAll(items)
        }.toList()
    }
}
