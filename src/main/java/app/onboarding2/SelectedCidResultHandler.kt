/*
 * Fragment-result callback: when the bundle has a SELECTED_CID string, it clears the dialog
 * history and opens that publication; the key is ignored.
 */
package app.onboarding2

import android.os.Bundle

class SelectedCidResultHandler(private val homeFragment: MultipleRssHomeFragment) : (String, Bundle) -> Unit {
    override fun invoke(key: String, result: Bundle) {
        result.getString("SELECTED_CID")?.let { cid ->
            homeFragment.dialogRouter?.clearHistory()
            homeFragment.dialogRouter?.let { router -> homeFragment.pageController.openPublication(router, cid) }
        }
    }
}
