package com.evsanor.pressreader.android.view

import android.view.KeyEvent
import android.widget.TextView

/** The keyboard's action key submits the query to the view's listener and leaves the field. */
class SearchEditorActionListener(private val searchView: SearchView) : TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // A hardware Enter arrives twice (down and up); only the down submits.
        if (event != null && event.action != KeyEvent.ACTION_DOWN) return true
        searchView.listener?.onSearch(textView.text.toString())
        searchView.clearFocusAndHideKeyboard()
        return true
    }
}
