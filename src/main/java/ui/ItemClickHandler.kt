/*
 * Forwards a row click with its Subscription2 to the adapter's listener, doing nothing when no
 * listener is set.
 */
package ui

import android.view.View
import ixnotor.model.Subscription2

class ItemClickHandler(
    val adapter: PreferenceAdapter,
    val item: Subscription2
) : View.OnClickListener {
    /**
     * The listener is read at click time, so one set after binding still receives clicks.
     */
    override fun onClick(v: View?) = adapter.listener?.onItemClick(item) ?: Unit
}
