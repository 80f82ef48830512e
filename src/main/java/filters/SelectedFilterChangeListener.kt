package filters

import android.view.View

import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView

/**
 * A filter picked in the panel: a popup panel closes once the pick is made; the side panel stays.
 */
class SelectedFilterChangeListener(private val panel: DownloadedFilterPanelView) : (Int) -> Unit {

    override fun invoke(filter: Int) {
        if (panel.adapter.isPopup) {
            panel.visibility = View.GONE
        }
    }
}
