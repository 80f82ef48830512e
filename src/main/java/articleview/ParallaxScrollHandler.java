package articleview;

import android.widget.ImageView;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.view.ParallaxScrollView;

import gestures.ScrollCoordinator;

/**
 * Scrolls the article's header picture at half the page's pace (the parallax) and keeps the
 * toolbar coordinator in step with the scroll.
 */
public final class ParallaxScrollHandler implements ParallaxScrollView.Listener {
    public final ArticleDetailsView view;
    public final ParallaxScrollView scrollView;
    public final ScrollCoordinator coordinator;

    public ParallaxScrollHandler(ArticleDetailsView view, ParallaxScrollView scrollView, ScrollCoordinator coordinator) {
        this.view = view;
        this.scrollView = scrollView;
        this.coordinator = coordinator;
    }

    @Override
    public void onScrollChanged(int scrollY, int oldScrollY) {
        ImageView header = view.headerImage;
        if (header != null) {
            header.setTranslationY(scrollY / 2f);
        }
        coordinator.onScrollChanged(scrollY);
    }
}
