package tasks

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.evsanor.pressreader.android.view.SearchView

/** Delayed focus request; [type] selects the target. */
class FocusRequestRunnable(val type: Int, val target: Any) : Runnable {
    override fun run() {
        when (type) {
            else -> {
                // Run again after the view settled, when the window can take the keyboard.
                val searchView = target as SearchView
                val editText = searchView.searchEditText
                editText.requestFocus()
                val imm = searchView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
