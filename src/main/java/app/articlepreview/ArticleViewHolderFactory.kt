package app.articlepreview

/**
 * The article rows of the search results. The rows are the feed's own; tablet tells the rows
 * whether the list lays them out in the tablet grid (the results adapter picks the spans).
 */
class ArticleViewHolderFactory(val tablet: Boolean) : FeedViewHolderFactory()
