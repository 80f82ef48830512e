/*
 * Applies the reader's page sets to an article, then brings the save status panel and action list
 * in line with it. run() stores the page sets first, so that isSaved reflects them. It then
 * updates the panel only when the reader has one, and notifies the list adapter last so the
 * changes redraw.
 */
package app.articledetails

import android.content.res.Resources
import android.text.TextUtils
import android.widget.BaseAdapter
import android.widget.ListView
import app.actions.Action
import app.bookmarks.PageSet
import app.issue.Article
import app.list2.ListItem
import app.list2.StatusPanel
import com.evsanor.arkansas.android.R
import java.util.Date

class SavePageSetTask(
    val reader: ReaderScreen,
    val saver: Article?,
    val actions: MutableList<ListItem>,
    val resources: Resources
) : Action {

    override fun run() {
        // saver must be non-null; the !! throws before any panel is touched otherwise.
        saver!!.setPageSets(reader.pageSets)
        val statusPanel = reader.saveItem
        if (statusPanel != null) {
            statusPanel.show(saver.isSaved)
            if (saver.isSaved) {
                val label = PageSet.joinCollections(reader.pageSets)
                val item = reader.saveItem
                // Earliest page set date, or now if none is older
                var d = Date()
                // For example, with page sets dated a week ago and a day ago, d ends as the
                // week-old date; with no page sets the title shows the current time.
                for (pageSet in reader.pageSets) {
                    if (pageSet.date.before(d)) {
                        d = pageSet.date
                    }
                }
                item!!.title = reader.context.getString(
                    R.string.page_set_saved,
                    reader.dateFormat.format(d)
                )
                if (reader.settingsHolder.features.shouldShowCollections) {
                    (reader.saveItem as StatusPanel).subtitle =
                        if (TextUtils.isEmpty(label)) "" else reader.context.getString(R.string.collections) + ": $label"
                }
                if (reader.displayMode === ListKind.Bookmarks) {
                    // The delete item goes just before the last action; actions must be non-empty
                    // or size - 1 is out of range.
                    actions.add(
                        actions.size - 1,
                        ListItem(
                            0, R.drawable.ic_bookmark_delete,
                            resources.getString(R.string.btn_delete), null,
                            DeleteAction(reader, saver)
                        )
                    )
                }
            }
            val adapter =
                (reader.contentView as ListView).adapter as BaseAdapter
            // Runs whether or not the article is saved, so a hidden panel also redraws.
            adapter.notifyDataSetChanged()
        }
    }
}
