package app.feed

import lq.FeedArticleModel

/**
 * A part header drawn in the larger style, its text left to the content below it rather than to
 * the header's own title and "see all" label.
 */
class SectionModel(section: SectionState) : FeedArticleModel(section)
