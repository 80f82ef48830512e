/*
 * Handles a view-state event only when tryClaim returns non-null. Loading opens the picker in
 * onboarding mode, Empty refreshes the pager adapter and Error shows the permission dialog through
 * the app navigation.
 */
package app.onboarding2

import states.ViewState
import app.di2.AppContainer

class NavigationEventHandler(
    private val fragment: MultipleRssHomeFragment
) : (ViewState?) -> Unit {
    override fun invoke(event: ViewState?) {
        event?.tryClaim()?.let {
            // Used as a statement, so a state outside these three branches is silently skipped.
            when (it as ViewState) {
                is ViewState.Loading -> fragment.openPublicationPicker(true)
                is ViewState.Empty -> fragment.pagerAdapter.notifyDataSetChanged()
                is ViewState.Error -> AppContainer.getInstance().navigation().showPermissionDialog(fragment.dialogRouter)
            }

        }
    }
}
