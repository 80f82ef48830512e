package viewhandlers

import android.view.View
import com.evsanor.pressreader.android.view.SearchView

/** The field's background and left icon follow its focus. */
class FocusChangeListener(private val searchView: SearchView) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        searchView.refreshIconsAndBackground()
    }
}
