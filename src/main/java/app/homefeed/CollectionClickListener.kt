/*
 * Click handler for a collection row: it refreshes the row at the stored position, then posts a
 * collection event with code 3.
 */
package app.homefeed

import android.view.View
import app.collections.CollectionEvent
import events.EventBus
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

class CollectionClickListener(
    val holder: ItemAdapter.ItemHolder,
    val position: Int,
    val collection: Collection
) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.adapter.notifyItemChanged(position)
        EventBus.post(CollectionEvent(3, collection))
    }
}
