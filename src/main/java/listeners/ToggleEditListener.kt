/*
 * Click handler that switches the model's edit mode off on every click.
 */
package listeners

import android.view.View
import app.calendar.DownloadedViewModel

class ToggleEditListener(private val model: DownloadedViewModel) : View.OnClickListener {
    override fun onClick(v: View) {
        model.setEditMode(false)
    }
}
