package app.homefeed2;

import com.evsanor.pressreader.android.core.Service;

import java.util.List;

import lq.Article;

/**
 * A feed provider that adds loadItems beside page loading.
 */
public abstract class AbstractFeedProvider extends ArticleListener {
    public abstract io.reactivex.Observable<List<Article>> loadItems();

    public AbstractFeedProvider(Service service) {
        super(service);
    }
}
