/*
 * On an item pick, dismisses the request dialog if there is one, then asks the radio fragment to
 * select that position for playback.
 */
package radio

import app.list2.ListItem
import requests.ArticleRequest

internal class RadioItemSelectedListener(
    private val dialog: ArticleRequest?,
    private val fragment: RadioFragment
): ListItem.OnItemSelectedListener {
    override fun onItemSelected(position: Int) {
        dialog?.dismiss()
        fragment.handlePlaybackAction(PlaybackAction.SelectIndex(position))
    }
}
