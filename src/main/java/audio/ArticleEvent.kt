package audio

import radiomodel.Region2

/** The player moved on to another region. */
class ArticleEvent(val article: Region2)
