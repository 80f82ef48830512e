package app.articledetails;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.common.OrderHelper;

/**
 * Response callback for an issues request. Both outcomes open the issue through the navigator
 * obtained from the details view's static accessor.
 */
public final class IssuesResponseListener implements OrderHelper.ResponseListener {

    public final ArticleDetailsView view;

    public IssuesResponseListener(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    @Override
    public final void onSuccess(GetIssuesResponse getIssuesResponse) {
        ArticleDetailsView articleDetailsView = this.view;
        // On success, the issue opens in the activity found from the view's context.
        ArticleDetailsView.getNavigator(articleDetailsView).openIssue(navigation.ActivityHelper.ActivityLauncher.findActivity(articleDetailsView.getContext()), getIssuesResponse);
    }

    @Override
    public final void onError(GetIssuesResponse getIssuesResponse) {
        ArticleDetailsView articleDetailsView = this.view;
        // On error, the same response is still opened, but through the view's router, with the
        // final flag set to false.
        ArticleDetailsView.getNavigator(articleDetailsView).openIssueInRouter(ArticleDetailsView.getRouter(articleDetailsView), getIssuesResponse, false);
    }
}
