package app.reader.client.main;

import androidx.viewpager.widget.ViewPager;

import com.evsanor.pressreader.android.ArticleView;

/** The article pager moved to another article: playback of the one left stops, and the view is counted. */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public final ArticleView activity;

    public PageChangeListener(ArticleView activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (activity.pages == null || position < 0 || position >= activity.pages.size()) {
            return;
        }
        if (activity.page != activity.pages.get(position)) {
            activity.stopMediaPlayer();
        }
        activity.currentIndex = position;
        activity.page = activity.pages.get(position);
        activity.updateNavButtons();
        activity.trackPageView();
    }
}
