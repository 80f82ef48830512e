package readerevents

/** The bookmarked article the bookmark events are about, named by its article id. */
class Bookmark(val articleId: String)
