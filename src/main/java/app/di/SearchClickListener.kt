package app.di

import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowFragment

/**
 * The toolbar's search icon. Kind 1 is a flow screen: its search box opens and takes focus.
 */
class SearchClickListener(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                val searchView = (target as FlowFragment).searchView
                searchView.visibility = View.VISIBLE
                searchView.setIconified(false)
                searchView.input.requestFocus()
            }
        }
    }
}
