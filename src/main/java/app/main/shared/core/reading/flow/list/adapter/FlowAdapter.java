package app.main.shared.core.reading.flow.list.adapter;

import com.reader.app.core.flow.ui.mode.FlowMode;

import app.articledetails.DisplayMode;
import app.articlepreview.FeedViewHolderFactory;
import app.homefeed.HomeFeedAdapter;
import app.homefeed.items.FeedItemWrapper;
import app.homefeed2.ArticleListener;
import app.main.shared.core.reading.flow.control.FlowController;
import app.main.shared.core.reading.flow.item.FlowItem;
import cards.ArticleCardBinder;
import layout.ArticlePreviewLayoutManager;

/**
 * The native flow lists' adapter: the home feed's adapter over one of the flow's sources, with
 * the host flow as the cards' listener. The lists read rows by position and the source's title.
 */
public class FlowAdapter extends HomeFeedAdapter {

    public final FlowMode mode;

    public FlowAdapter(ArticleListener source, FlowController navigator, ArticleCardBinder cardBinder,
                       ArticlePreviewLayoutManager layout, FlowMode mode) {
        this(source, navigator, cardBinder, layout, mode, true, null);
    }

    /**
     * onLoaded runs after each load has put its rows in; with loadOnStart false nothing loads
     * until the list asks (pull to refresh builds the adapter first and loads it after).
     */
    public FlowAdapter(ArticleListener source, FlowController navigator, ArticleCardBinder cardBinder,
                       ArticlePreviewLayoutManager layout, FlowMode mode, boolean loadOnStart, Runnable onLoaded) {
        super(source, new FeedViewHolderFactory(), navigator, cardBinder, layout, displayModeOf(mode),
                loadOnStart, null, onLoaded, null);
        this.mode = mode;
    }

    // The feed draws only the modes it knows; the profile and opinion covers lay out as a feed.
    static DisplayMode displayModeOf(FlowMode mode) {
        switch (mode) {
            case SmartFlow:
                return DisplayMode.SmartFlow;
            case Search:
                return DisplayMode.Search;
            case TopNews:
                return DisplayMode.TopNews;
            case Bookmarks:
                return DisplayMode.Bookmarks;
            case Similar:
                return DisplayMode.Similar;
            default:
                return DisplayMode.None;
        }
    }

    public FeedItemWrapper getBlock(int position) {
        return getItemAt(position);
    }

    // The lists read a row back as a flow item: the row and the flow block it is.
    public FlowItem getItem(int position) {
        return FlowItem.of(getItemAt(position));
    }

    // Shown in the toolbar once a profile or opinion cover has scrolled away.
    public String getTitle() {
        return getDataSource().getFeedName();
    }
}
