package app.client.shared.base.controllers

import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.pressreader.android.viewcontroller.LocalStoreViewController

/** Phone store: the search bar's back arrow goes back the way the back key does on the page. */
class SearchListener(private val controller: LocalStoreViewController) : SearchView.OnBackListener {
    override fun onBack() {
        controller.v()
    }
}
