package navigation

import android.app.Activity
import android.os.Bundle
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.RouterFragment
import java.text.SimpleDateFormat
import java.util.Locale

/** Opens an order's issue once the order is answered: the issue itself, or its payment page. */
class IssueNavigator(private val navigator: ActivityHelper) {

    /** The order went through: the issue's screen (cid, service, date as yyyyMMdd). */
    fun openIssue(activity: Activity?, response: GetIssuesResponse) {
        val date = response.issueDate?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) }
        navigator.openIssue(activity, response.issueKey, response.service?.name, date, -1)
    }

    /** The order was not taken: its payment page over the router, as OrderHelper.openIssueRouter builds it. */
    fun openIssueInRouter(router: RouterFragment?, response: GetIssuesResponse, notAllowBuyingSingleIssue: Boolean) {
        navigator.openPayment(router, Bundle().apply {
            putParcelable("get_issues_result", response)
            putBoolean("not_allow_buying_single_issue", notAllowBuyingSingleIssue)
        })
    }
}
