package app.articledetails;

import androidx.lifecycle.Observer;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import preview.ArticlePreviewUtils;

/**
 * LiveData observer for preview state changes. It casts each value to ArticlePreviewUtils.State
 * and then tells the details view to re-evaluate, without passing the state on.
 */
public final class LoadingObserver implements Observer {

    public final ArticleDetailsView view;

    public LoadingObserver(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    @Override
    public final void onChanged(Object obj) {
        ArticlePreviewUtils.State state = (ArticlePreviewUtils.State) obj;
        this.view.onPreviewStateChanged();
    }
}
