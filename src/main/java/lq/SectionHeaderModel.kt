package lq

/**
 * A header the reader can fold away with what it heads, such as the stories under the
 * publications.
 */
class SectionHeaderModel(section: SectionState) : FeedArticleModel(section) {

    // Starts folded until the list decides to show its part.
    var visible: Boolean = false

    val isHidden: Boolean? get() = !visible
}
