package featured.remote

import app.api.OnlineTokenProvider
import app.content.ArticleService

/**
 * The server side of the featured content (the hot spot's featured titles): the graph's
 * ArticleMapperFactory builds one per get() for FeaturedContentFactory, with the article service
 * its requests go through and the online token that authorises them.
 */
class FeaturedContentRemoteDataSource(
    val articleService: ArticleService,
    val tokenProvider: OnlineTokenProvider
)
