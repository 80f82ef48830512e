package app.articledetails;

import androidx.lifecycle.Observer;
import app.common.Resource;
import app.common.ResourceUtils;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/**
 * LiveData observer of the article content resource. It stores each resource on the details view,
 * rebuilds the content only on success, and refreshes the action buttons for every state.
 */
public final class PageObserver implements Observer {

    public final ArticleDetailsView view;

    public PageObserver(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    @Override
    public final void onChanged(Object obj) {
        Resource resource = (Resource) obj;
        ArticleDetailsView articleDetailsView = this.view;
        // Stored before building so that buildContent and updateActionButtons read the latest
        // state.
        articleDetailsView.contentState = resource;
        if (ResourceUtils.isSuccess(resource)) {
            articleDetailsView.buildContent();
        }
		// Also runs for loading and error states, so the buttons follow every state change.
		articleDetailsView.updateActionButtons();
    }
}
