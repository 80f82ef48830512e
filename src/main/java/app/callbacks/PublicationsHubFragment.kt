package app.callbacks

import app.articledetails.SmartPopupWindow

// The text flow's popup listener: whatever an action changed (favourites, text mode) shows once
// the popup closes.
internal class PublicationsHubFragment(private val owner: TextFlowFragment) : SmartPopupWindow.Listener
{
    override fun onPopupDismissed(popup: SmartPopupWindow)
    {
        // A popup can outlive the fragment's view.
        if (owner.view != null)
        {
            owner.refreshContent(false)
        }
    }
}
