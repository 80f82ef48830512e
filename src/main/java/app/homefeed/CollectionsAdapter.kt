/*
 * Item adapter variant for collections. It titles the list with the collections string and
 * inflates each row from a label layout. Clicks post a collection event with code 4 instead of the
 * base handling, and each row's label view is hidden after the base binding.
 */
package app.homefeed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.catalog.IssueSource
import app.collections.CollectionEvent
import events.EventBus
import app.issue.Issue
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

open class CollectionsAdapter(
    list: List<Any?>,
    issue: Issue?,
    set: Set<Any?>?,
    source: IssueSource?,
    showEmpty: Boolean
) : ItemAdapter(list, issue, set, source, showEmpty) {

    override val titleResId: Int
        get() = R.string.my_collections

    override fun createViewHolder(
        inflater: LayoutInflater,
        group: ViewGroup
    ): RecyclerView.ViewHolder {
        return CollectionHolder(inflater.inflate(R.layout.labels_list_label, group, false))
    }

    override fun toString(): String {
        // For a five-item adapter this gives " Adapter <class name> CollectionsAdapter Count 5".
        val objectToString = " Adapter " + javaClass.name + " CollectionsAdapter"
        val newLineString = " Count $itemCount"
        return objectToString + newLineString
    }

    /**
     * view must be non-null; the !! throws otherwise.
     */
    inner class CollectionHolder(view: View?) : ItemHolder(view!!) {
        override fun onCollectionClick(collection: Collection) {
            EventBus.post(CollectionEvent(4, collection))
        }

        override fun bindPosition(i: Int) {
            super.bindPosition(i)
            // Hiding runs after super.bindPosition, so it wins over any visibility set during the
            // base binding.
            labelView.visibility = View.GONE
        }
    }
}
