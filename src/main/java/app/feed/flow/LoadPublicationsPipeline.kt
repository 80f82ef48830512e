/*
 * Produces items from ArticleListAdapterHost and passes them through DeduplicateNewspapersLambda.
 * It then runs PublicationsLoadedLambda and, last, ResetFlagOnListLambda, which clears the loading
 * flag.
 */
package app.feed.flow

import io.reactivex.Single

class LoadPublicationsPipeline(private val owner: FeedFlow) : (Unit) -> Single<List<Any>> {
    override fun invoke(it: Unit): Single<List<Any>> {
        return Single.fromCallable(ArticleListAdapterHost(owner))
            .map(DeduplicateNewspapersLambda(owner))
            .doOnSuccess(PublicationsLoadedLambda(owner))
            .doOnSuccess(ResetFlagOnListLambda(owner))
    }
}
