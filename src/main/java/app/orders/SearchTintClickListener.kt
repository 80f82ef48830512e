package app.orders

import android.view.View
import com.evsanor.pressreader.android.search.SearchView

/**
 * The dimmed tint behind an open search box. Kind 1: a tap on it closes the search, as tapping
 * outside a dropdown does.
 */
class SearchTintClickListener(
    private val kind: Int,
    private val searchView: SearchView,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            1 -> searchView.collapse()
            else -> searchView.releaseFocus()
        }
    }
}
