/*
 * Opens a collections dialog for a service and profile. The dialog is themed with the Pressreader
 * style and given the collection the feed currently shows.
 */
package app.callbacks

import android.view.View
import app.homefeed2.CollectionFeedDataSource
import app.translation.CollectionsDialog
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import theme.ReadingContext

internal class ProfileSelectClickListener(
        private val owner: NativeFlowFragment,
        private val service: Service,
        private val profileId: String) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        // Requires the adapter's dataSource to be a CollectionFeedDataSource; any other provider
        // throws ClassCastException.
        CollectionsDialog(ReadingContext(owner.context, R.style.Theme_Pressreader), service, profileId,
                          (owner.adapter.dataSource as CollectionFeedDataSource).collection).apply {
            // Set before show(), so the callback is in place from the moment the dialog is
            // visible.
            callback = ProfileSelectedCallback(owner, service, profileId)
            show()
        }
    }
}
