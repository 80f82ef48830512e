package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.issue.Article
import app.issue.Issue
import app.model.IssueKey
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import session.CurrentSession
import java.util.concurrent.ConcurrentHashMap

/**
 * The custom analytics profiles of issues and articles: fetched from the current service's
 * "customprofiles" endpoint and kept per key once a handler applies them, so the trackers can
 * report them with later events of the same issue.
 */
class CustomProfilesController {

    // Filled by IssueProfileHandler; read by the trackers.
    val profiles: MutableMap<IssueKey, List<CustomProfile>> = ConcurrentHashMap()

    /** Every profile of one key, one by one; nothing when no service is signed in. */
    fun getProfile(key: IssueKey): Observable<CustomProfile> {
        return request(key).flattenAsObservable { it }
    }

    /** The profiles of an open issue, as one list. */
    fun getProfiles(issue: Issue): Single<List<CustomProfile>> {
        return request(IssueKey(issue.id, ""))
    }

    /** A loaded article's profiles replace those of its key; failures are only logged. */
    fun onArticleLoaded(article: Article) {
        val issue = article.issue ?: return
        val key = IssueKey(issue.id, article.id)
        getProfile(key).toList().subscribe(
            ProfileConsumer(0, IssueProfileHandler(key)),
            ProfileErrorConsumer(0, ProfileErrorLogger(timber.log.Timber.asTree()))
        )
    }

    fun profilesOf(key: IssueKey): List<CustomProfile> = profiles[key] ?: emptyList()

    private fun request(key: IssueKey): Single<List<CustomProfile>> {
        val service = CurrentSession.get() ?: return Single.just(emptyList())
        val request = RestRequest(service, "customprofiles")
        request.addParam("issue", key.issueId)
        if (!key.isIssue) {
            request.addParam("article", key.articleId)
        }
        // Each element of an array answer is one profile; any other answer means none.
        return request.get().map { json ->
            if (json.isJsonArray) json.asJsonArray.map { CustomProfile.Factory.fromJson(it) } else emptyList()
        }.subscribeOn(Schedulers.io())
    }
}
