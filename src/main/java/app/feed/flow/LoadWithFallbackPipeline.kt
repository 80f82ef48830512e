/*
 * Zips a callable fetch from the owner's repository with the repository's storage load. It passes
 * the pair to HandleResultLambda, replaces errors with ErrorFallbackLambda, and continues into
 * LoadPublicationsPipeline.
 */
package app.feed.flow

import app.feed.data.CombineResultsLambda
import app.feed.data.ErrorFallbackLambda
import app.feed.data.FromCallable
import app.feed.data.HandleResultLambda
import io.reactivex.Single

class LoadWithFallbackPipeline(private val owner: FeedFlow) : (Unit) -> Single<List<Any>> {
    override fun invoke(it: Unit): Single<List<Any>> {
        val repo = owner.repository
        val primary = Single.fromCallable(FromCallable(0, repo))
        // storage.load() is called when invoke runs, not when the returned Single is subscribed.
        val local = repo.storage.load()
        return Single.zip(
            primary,
            local,
            CombineResultsLambda
        ).flatMap(HandleResultLambda(repo))
         .onErrorResumeNext(ErrorFallbackLambda)
         .flatMap(LoadPublicationsPipeline(owner))
    }
}
