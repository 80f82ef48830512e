package radio

import radiomodel.Region2

/**
 * What the radio asks while it plays: whether a region belongs to the playlist, whether its
 * article may be opened, and when to let go of the player. Everything is allowed by default.
 */
interface RadioPlaybackListener {
    fun accepts(pageRange: Region2): Boolean = true

    fun tryOpenArticle(article: Region2): Boolean = true

    fun release() {}
}
