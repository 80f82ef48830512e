/*
 * A deferred action that makes the fragment's list rebind all items; it does nothing when the list
 * or its adapter is absent.
 */
package app.flow.listeners

import com.evsanor.pressreader.android.flow.base.FlowFragment

class NotifyAdapterRunnable(
    private val fragment: FlowFragment,
) : Runnable {

    override fun run() {
        fragment.recyclerView?.adapter?.notifyDataSetChanged()
    }
}
