package app.publications

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import app.catalog.hub.PublicationsHubViewModel.PublicationsHubEvent
import com.evsanor.pressreader.android.core.catalog.CatalogFilters
import com.evsanor.pressreader.android.publications.databinding.FragmentSearchBinding

/**
 * The hub's search field takes no focus; a tap on it opens the search instead, with a fresh
 * filter. Every touch is consumed, so the field never starts editing.
 * On the search screen it watches the results instead: a touch there hides the keyboard and goes
 * on to the results.
 */
class SearchTouchListener private constructor(
    private val fragment: PublicationsFragment?,
    private val searchBinding: FragmentSearchBinding?,
) : View.OnTouchListener {

    constructor(fragment: PublicationsFragment) : this(fragment, null)

    constructor(fragment: SearchFragment, binding: FragmentSearchBinding) : this(null, binding)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        searchBinding?.let {
            if (event.action == MotionEvent.ACTION_DOWN) it.searchView.clearFocusAndHideKeyboard()
            return false
        }
        if (event.action == MotionEvent.ACTION_UP) {
            fragment?.viewModel?.sendEvent(PublicationsHubEvent.OnSearchClicked(CatalogFilters.newFilter()))
        }
        return true
    }
}
