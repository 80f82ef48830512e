package com.evsanor.pressreader.android.view

import android.text.Editable
import android.text.TextWatcher

/** Text in the field keeps it active, so the icons and background follow every edit. */
class SearchTextWatcher(private val searchView: SearchView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        searchView.refreshIconsAndBackground()
    }
}
