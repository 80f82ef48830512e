package app.main.shared.core.reading.flow.list.adapter;

import com.reader.app.core.flow.ui.mode.FlowMode;

import app.articlepreview.FeedViewHolderFactory;
import app.homefeed.HomeFeedAdapter;
import app.homefeed.items.FeedItemWrapper;
import app.homefeed2.FeedDataSource;
import app.main.shared.core.reading.flow.control.FlowController;
import app.main.shared.core.reading.flow.item.ArticleFlowItem;
import app.main.shared.core.reading.flow.item.FlowItem;
import app.issue.Article;
import android.util.Pair;
import io.reactivex.Observable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import cards.ArticleCardBinder;
import layout.ArticlePreviewLayoutManager;

/**
 * The native flow lists' adapter: the home feed's adapter over one of the flow's sources, with
 * the host flow as the cards' listener. The lists read rows by position and the source's title.
 */
public class FlowAdapter extends HomeFeedAdapter {

    public final FlowMode mode;

    public FlowAdapter(FeedDataSource source, FlowController navigator, ArticleCardBinder cardBinder,
                       ArticlePreviewLayoutManager layout, FlowMode mode) {
        this(source, navigator, cardBinder, layout, mode, true, null);
    }

    /**
     * onLoaded runs after each load has put its rows in; with loadOnStart false nothing loads
     * until the list asks (pull to refresh builds the adapter first and loads it after).
     */
    public FlowAdapter(FeedDataSource source, FlowController navigator, ArticleCardBinder cardBinder,
                       ArticlePreviewLayoutManager layout, FlowMode mode, boolean loadOnStart, Runnable onLoaded) {
        super(source, new FeedViewHolderFactory(), navigator, cardBinder, layout, com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView.displayModeOf(mode),
                loadOnStart, null, onLoaded, null);
        this.mode = mode;
    }

    public FeedItemWrapper getBlock(int position) {
        return getItemAt(position);
    }

    // The lists read a row back as a flow item: the row and the flow block it is.
    public FlowItem getItem(int position) {
        return FlowItem.of(getItemAt(position));
    }

    /**
     * The article pager's view of the list (ArticlesView): the rows as flow items and, among them,
     * the articles in order; both read the adapter's rows as they are now.
     */
    public final class FlowData {
        public final List<FlowItem> items = new AbstractList<FlowItem>() {
            @Override
            public FlowItem get(int index) {
                return getItem(index);
            }

            @Override
            public int size() {
                return getItemCount();
            }
        };

        public final List<Article> articles = new AbstractList<Article>() {
            @Override
            public Article get(int index) {
                return articlesIn(getItemCount()).get(index);
            }

            @Override
            public int size() {
                return articlesIn(getItemCount()).size();
            }
        };
    }

    public final FlowData data = new FlowData();

    // The articles of the first rowCount rows.
    List<Article> articlesIn(int rowCount) {
        List<Article> result = new ArrayList<>();
        for (int i = 0; i < rowCount && i < getItemCount(); i++) {
            FlowItem item = getItem(i);
            if (item instanceof ArticleFlowItem) {
                result.add(((ArticleFlowItem) item).article);
            }
        }
        return result;
    }

    /** The article's place among the list's articles (by id); -1 when the list does not have it. */
    public int indexOf(Article article) {
        List<Article> articles = articlesIn(getItemCount());
        for (int i = 0; i < articles.size(); i++) {
            if (article != null && articles.get(i).getId() != null && articles.get(i).getId().equals(article.getId())) {
                return i;
            }
        }
        return -1;
    }

    // The pager nears the end of the articles: the source's next page, unless one is loading or
    // the source has no more.
    public void loadMore() {
        requestData(false, false);
    }

    /** Each load's added articles as (first position, count) among the list's articles. */
    public final Observable<Pair<Integer, Integer>> insertions = getSizeChanges()
            .map(change -> {
                int before = articlesIn(change.first).size();
                return new Pair<>(before, articlesIn(change.second).size() - before);
            })
            .filter(range -> range.second > 0);

    // Shown in the toolbar once a profile or opinion cover has scrolled away.
    public String getTitle() {
        return getDataSource().getFeedName();
    }
}
