package viewhandlers

import android.view.KeyEvent
import android.view.View
import com.evsanor.pressreader.android.view.SearchView

/** Back while the field has focus only leaves the field; the screen stays. */
class KeyListener(private val searchView: SearchView) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || !searchView.searchEditText.hasFocus()) return false
        if (event.action == KeyEvent.ACTION_UP) searchView.clearFocusAndHideKeyboard()
        return true
    }
}
