package predicates

import android.view.View
import com.evsanor.pressreader.android.view.SearchView

/** Click handler of a close button; [type] selects how [target] and [action] are handled. */
class SearchCloseClickListener(val type: Int, val target: Any, val action: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            else -> {
                // The query is cleared before the caller's own close handling runs.
                val searchView = target as SearchView
                searchView.setText(null)
                searchView.listener?.onClose()
                @Suppress("UNCHECKED_CAST")
                (action as () -> Unit).invoke()
            }
        }
    }
}
