package app.thumbnails

import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView

/**
 * Readies a cover cell for the hub item it is about to show: a disabled item (one the reader
 * cannot open in the chosen service) is dimmed and takes no taps.
 */
fun bindThumbnail(view: ThumbnailView, item: HubItem.Newspaper) {
    view.isEnabled = item.isEnabled
    view.alpha = if (item.isEnabled) 1f else 0.5f
}
