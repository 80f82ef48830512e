/*
 * Content fragment for the RSS home. It hides the back button, title and logo, and shows the menu
 * unless the layout is MULTIPLE_RSS_ONLY_TABS. The selection dialog is handed to the
 * MultipleRssHomeFragment found among the router's fragments. In PublicationsRSSFeed tab mode it
 * opens the channels dialog, seeded with the current channel cids. Otherwise it opens the
 * collections dialog with an empty bundle.
 */
package app.purchase

import android.os.Bundle
import android.view.View
import app.common.Resource
import app.di.providers.AppConfiguration
import app.onboarding2.MultipleRssHomeFragment
import app.onboarding2.SelectedCidResultHandler
import app.onboarding2.SelectedCollectionResultHandler
import app.collections.CollectionList
import com.evsanor.arkansas.android.R
import config.HomeSettings
import androidx.fragment.app.setFragmentResultListener
import states.TabModeProvider

class RssCollectionsFragment : ContentFragment() {

    override fun showSelectionDialog(view: View) {
        // Throws if the router or a MultipleRssHomeFragment is missing, because null cannot be
        // cast to the non-null type.
        val multipleRssHomeFragment = getRouterFragment()?.fragments()?.firstOrNull { it is MultipleRssHomeFragment } as MultipleRssHomeFragment
        val viewModel = multipleRssHomeFragment.viewModel
        // Each branch registers its result listener, under "channels" or "collections", before
        // showing the dialog. If dialogRouter is null, no listener is registered, but the dialog
        // call still runs with a null router.
        if (TabModeProvider.getTabMode() == AppConfiguration.TabMode.PublicationsRSSFeed) {
            val previousCids = Bundle()
            // The cids are copied into an ArrayList because putStringArrayList needs one. With no
            // loaded cids, the bundle stays empty.
            viewModel.channelCids.value?.data?.let { list ->
                previousCids.putStringArrayList("CHANNEL_CIDS", ArrayList(list))
            }
            multipleRssHomeFragment.dialogRouter?.let { it.setFragmentResultListener("channels", SelectedCidResultHandler(multipleRssHomeFragment)) }
            multipleRssHomeFragment.pageController.showChannelsDialog(multipleRssHomeFragment.dialogRouter, previousCids)
        } else {
            multipleRssHomeFragment.dialogRouter?.let { it.setFragmentResultListener("collections", SelectedCollectionResultHandler(multipleRssHomeFragment)) }
            multipleRssHomeFragment.pageController.showCollectionsDialog(multipleRssHomeFragment.dialogRouter, Bundle())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.collection_back).visibility = View.GONE
        view.findViewById<View>(R.id.collection_menu).visibility =
            if (HomeSettings.homeLayout == AppConfiguration.HomeLayout.MULTIPLE_RSS_ONLY_TABS) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.toolbar_title).visibility = View.GONE
        view.findViewById<View>(R.id.collection_logo).visibility = View.GONE
    }

    override fun onCollectionsLoaded(collectionsResource: Resource<CollectionList>) {
        // Intentionally left empty
    }
}
