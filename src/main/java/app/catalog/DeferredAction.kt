package app.catalog

import com.evsanor.pressreader.android.view.VideoView

/**
 * Kind 0 retries the catalog load, any other kind hides the video control panel.
 */
class DeferredAction(
    val kind: Int,
    val target: Any,
) : Runnable {
    override fun run() {
        // target must be a CatalogManager for kind 0 and a VideoView otherwise, or the cast
        // throws.
        when (kind) {
            0 -> (target as CatalogManager).retryLoad()
            else -> {
                val v = target as VideoView
                v.mControlPanel.visibility = android.view.View.GONE
            }
        }
    }
}
