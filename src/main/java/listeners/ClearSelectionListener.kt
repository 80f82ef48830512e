/*
 * Click handler that leaves selection mode, emits false on selectionModeChanges, and then empties
 * the selected items.
 */
package listeners

import android.view.View
import app.calendar.DownloadedViewModel

class ClearSelectionListener(private val model: DownloadedViewModel) : View.OnClickListener {
    override fun onClick(v: View) {
        model.selectionMode = false
        model.selectionModeChanges.onNext(false)
        if (!model.selectionMode) {
            model.selectedItems.clear()
        }
    }
}
