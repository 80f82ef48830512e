/*
 * Forwards a click to the owner fragment's selectCollection. It passes the service, profile id and
 * collection fixed at construction, and a null collection is passed as is.
 */
package app.callbacks

import android.view.View
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

internal class ServiceProfileClickListener(
        private val owner: NativeFlowFragment,
        private val service: Service,
        private val profileId: String,
        private val collection: Collection?) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        owner.selectCollection(service, profileId, collection)
    }
}
