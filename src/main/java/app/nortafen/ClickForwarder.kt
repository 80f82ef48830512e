/*
 * Passes each item click from the holder factory's publications-home listener on to the host
 * adapter's clickListener, when one is set.
 */
package app.nortafen

import android.view.View
import com.evsanor.pressreader.android.oem.reading.nativeflow.vh.OemNortaFenBlockViewHolderFactory

class ClickForwarder(val host: NortaFenAdapter) : OemNortaFenBlockViewHolderFactory.PublicationsHomeListener {
    override fun onItemClick(view: View) {
        host.clickListener?.onClick(view)
    }
}
