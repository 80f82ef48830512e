package viewhandlers

import com.evsanor.pressreader.android.view.SearchView

/** Hides the keyboard again once the main looper gets to it, after focus was cleared. */
class HideKeyboardRunnable(private val searchView: SearchView) : Runnable {
    override fun run() {
        searchView.hideKeyboard()
    }
}
