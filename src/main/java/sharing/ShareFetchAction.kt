/*
 * Requests a bookmark for the captured IssueSource with page set {0} and no article or issue. It
 * then pairs the resulting link with the JSON's issue string through IssueLinkMapper.
 */
package sharing

import android.app.Activity
import com.google.gson.JsonElement
import io.reactivex.Single
import app.catalog.IssueSource

class ShareFetchAction(private val provider: SharingController,
                       private val activity: Activity,
                       private val bundle: IssueSource)
    : (JsonElement) -> Single<Pair<String, String>> {

    override fun invoke(json: JsonElement): Single<Pair<String, String>> {

        // Throws NullPointerException when the bundle has no service.
        val service = bundle.service!!
        val pageIndex = setOf(0)
        val source = provider.sharingUseCase.createBookmark(activity, service, null, null, bundle, pageIndex)
        val mapper = IssueLinkMapper(json)
        return source.map(mapper)
    }
}
