/*
 * Handles a click for one of two item kinds chosen by viewType: 0 binds a newspaper item action
 * with the clicked view, and any other value opens a home feed section built from a Section2. The
 * untyped model and view arguments are cast per branch.
 */
package app.publications.ui

import android.view.View
import app.articlepreview.InterestCarouselHolder
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.catalog.items.NewspaperItemAction
import app.issue.Section2

class ModelItemClickListener(
    private val viewType: Int,
    private val model: Any,
    private val view: Any,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (viewType) {
            0 -> {
                val itemAction = model as NewspaperItemAction
                val itemView = view as PublicationListItemView
                // v must be non-null; this passes true, where ViewTypeClickListener passes false
                // for the same bind call.
                itemAction.bind(itemView.context, v!!, true)
            }
            else -> {
                val cell = model as InterestCarouselHolder
                val interestSummary = view as Section2
                cell.listener?.openSection(HomeFeedSection(interestSummary))
            }
        }
    }
}
