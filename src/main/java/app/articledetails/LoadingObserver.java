package app.articledetails;

import androidx.lifecycle.b0_2;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import preview.ArticlePreviewUtils;

public final class LoadingObserver implements b0_2 {

    public final ArticleDetailsView view;

    public LoadingObserver(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    /**
     * Every state change triggers the same refresh. The state value is only cast.
     */
    @Override
    public final void g(Object obj) {
        ArticlePreviewUtils.State state = (ArticlePreviewUtils.State) obj;
        this.view.onPreviewStateChanged();
    }
}
