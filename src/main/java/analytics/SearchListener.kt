package analytics

/**
 * The search screen's events: its tabs (publications, articles, interests, books), a result
 * tapped or "see all" on each, a history term tapped, and results or an article page loaded.
 * The Boolean of a click tells a further detail of the tapped result (for interests: a topic).
 */
interface SearchListener {
    fun onSearchPublicationTabClick()
    fun onSearchPublicationClick(value: Boolean)
    fun onSearchPublicationSeeAll()

    fun onSearchArticleTabClick()
    fun onSearchArticleClick(value: Boolean)
    fun onSearchArticleSeeAll()
    fun onSearchArticleLoaded(itemId: Int, page: Boolean)

    fun onSearchInterestTabClick()
    fun onSearchInterestClick(isTopic: Boolean)
    fun onSearchInterestSeeAll()

    fun onSearchBookTabClick()
    fun onSearchBookClick(value: Boolean)
    fun onSearchBookSeeAll()

    fun onSearchHistoryTermClick()
    fun onSearchResults()
}
