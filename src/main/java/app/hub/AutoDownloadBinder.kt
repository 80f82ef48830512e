/*
 * Shows or hides the auto-download row from a free flag: when free is true the switch label is
 * cleared and the container is shown; otherwise the switch gets the auto-download text and the
 * container is removed from layout.
 */
package app.hub

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.adapter.PublicationViewHolder

class AutoDownloadBinder(
    private val switchView: SwitchCompat,
    private val holder: PublicationViewHolder,
    private val container: View,
) : (Boolean) -> Unit {
    override fun invoke(free: Boolean) {
        switchView.text = if (free) null else {
            holder.itemView.context.getString(R.string.auto_download_new_issues)
        }

        container.visibility = if (free) View.VISIBLE else View.GONE
    }
}
