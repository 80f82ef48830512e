package articleview;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.view.ArticleText;

/** Once the reader's selection is gone, the text gives up focus so no selection handles linger. */
public final class SelectionClearedListener implements ArticleText.Listener {
    public final ArticleDetailsView view;

    public SelectionClearedListener(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public void onSelectionCleared() {
        view.textContainer.clearFocus();
    }
}
