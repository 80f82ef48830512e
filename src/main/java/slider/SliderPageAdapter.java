package slider;

import com.evsanor.pressreader.android.pageslider.PageSliderPageView;

import app.navigation.PageSelector;

/**
 * Taps on the cells of a page strip: the tapped cell's page goes to the strip's page listener.
 */
public class SliderPageAdapter {

    public PageSelector.ArticleSelectListener listener;

    public void onPageClick(PageSliderPageView view) {
        // A cell not yet bound to a page has nothing to open.
        if (listener != null && view.page != null) {
            listener.onSelected(view.page);
        }
    }
}
