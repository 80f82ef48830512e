/*
 * Routes a get-issues response. On success the container's issue navigator opens it in the
 * fragment's activity. On error it opens it through the fragment's dialog router, and does nothing
 * when there is no router.
 */
package radio

import com.evsanor.pressreader.android.core.GetIssuesResponse
import app.common.OrderHelper
import app.di2.AppContainer

internal class IssuesResponseCallback(
    private val owner: RadioFragment,
    private val issueController: AppContainer
) : OrderHelper.ResponseListener {

    override fun onSuccess(response: GetIssuesResponse) {
        issueController.issueNavigator().openIssue(owner.activity, response)
    }

    override fun onError(response: GetIssuesResponse) {
        owner.dialogRouter?.let { router ->
            issueController.issueNavigator().openIssueInRouter(router, response, false)
        }
    }
}
