/*
 * Loads a monitor's article feed from the top news monitor endpoint, 20 articles per page,
 * continuing from the inherited page token. ArticlesMapper (kind 2) maps the response on the
 * computation scheduler.
 */
package app.homefeed2;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;

import java.util.List;

import app.feed.flow.ArticlesMapper;
import lq.Article;
import app.monitor.MonitorInfo;

public final class MonitorFeedProvider extends BaseFeed {
    public final MonitorInfo monitor;

    public MonitorFeedProvider(Service service, MonitorInfo monitor) {
        super(service);
        this.monitor = monitor;
    }

    @Override
    public final io.reactivex.Observable<List<Article>> loadPage() {
        ApiRequest request = new ApiRequest(this.service, "TopNewsFeed/GetMonitorArticles");
        // Every request sends the same dir, showSame and pageSize values; only monitor and token
        // change.
        request.addParam("dir", "1");
        request.addParam("showSame", "true");
        request.addParam("pageSize", String.valueOf(20));
        request.addParam("monitor", String.valueOf(monitor.id));
        request.addParam("token", this.pageToken);
        return new io.reactivex.internal.operators.single.SingleFlatMap<>(request.execute().observeOn(io.reactivex.schedulers.Schedulers.computation()), new ArticlesMapper(2, this)).toObservable();
    }

    @Override
    public final String getFeedName() {
        return "profile";
    }
}
