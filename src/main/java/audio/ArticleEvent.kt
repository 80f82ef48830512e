package audio

import radiomodel.Region2
import transition.NoTransition
import transition.Transition

/** The player moved on to another region. */
class ArticleEvent(val article: Region2, val transition: Transition = NoTransition) {
    // The name the player's renderer reads the region under.
    val region: Region2 get() = article
}
