/*
 * Builds a Single that resolves to a share link for an article, an issue source or an issue's
 * pages, using the first of these that is present. Each branch sends a direct-link request through
 * the given service and maps the reply with DirectLinkParser. The result is moved to the main
 * thread and composed with ProgressTransformer. On failure an error dialog is shown, and the error
 * still reaches the subscriber, because doOnError does not consume it.
 */
package sharing

import android.app.Activity
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import functions.ServiceFunction
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import app.issue.Article
import app.issue.Issue
import app.api.DirectLinkParser
import app.ui.ProgressTransformer
import requests.DirectLinkRequests
import requests.IssueLinkFunction
import app.catalog.IssueSource

class BookmarkShareProvider : InviteShareProvider {
    override fun createBookmark(activity: Activity,
                                service: Service,
                                article: Article?,
                                issue: Issue?,
                                bundle: IssueSource?,
                                pageIndices: Set<Int>?): Single<String> {
        // Branch order sets precedence: an article wins over a bundle, and a bundle wins over an
        // issue. An issue without libraryItem, or no inputs at all, yields an empty link.
        val source: Single<String> = when {
            article != null -> ApiRequest(service, "v1/articles/${article.id}/directlink/").get()
                    .map(DirectLinkParser())
            bundle != null -> DirectLinkRequests.forSource(service, bundle.id)
                    .map(DirectLinkParser())
            issue != null && issue.libraryItem != null -> {
                val issueType = issue.libraryItem
                // When pageIndices is given, the issue layout may match it to an existing page
                // set; null indices or no match leave source null.
                val source = pageIndices?.let { issueType.layout?.findPageSet(it) }

                if (source == null) {
                    val request = DirectLinkRequests.forPages(service, issue.id, pageIndices)
                    val mapper = ServiceFunction(1, service)
                    val provider = IssueLinkFunction(0, issueType)

                    request.flatMap(mapper).map(DirectLinkParser()).map(provider)
                } else {
                    DirectLinkRequests.forSource(service, source.id)
                            .map(DirectLinkParser())
                }
            }
            else -> Single.just("")
        }

        val onError: (Throwable) -> Unit = { throwable ->
            val resource = ErrorMessages.resourceFor(throwable.message)
            val errorText = activity.getString(resource)
            val dialogs = AppContainer.instance().alertDialogs()
            val errorTitle = activity.getString(R.string.error_dialog_title)

            dialogs.createDialog(activity, errorTitle, errorText).show()
        }

        // observeOn comes before doOnError so the error dialog is built and shown on the main
        // thread.
        return source
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ProgressTransformer(activity, R.string.creating_bookmark))
                .doOnError(SwitchConsumer<Throwable>(0, onError))
    }
}
