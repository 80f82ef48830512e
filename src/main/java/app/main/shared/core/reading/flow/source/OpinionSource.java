package app.main.shared.core.reading.flow.source;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;

import java.net.URLEncoder;
import java.util.List;

import app.client.core.main.opinions.OpinionResponse;
import app.homefeed2.BaseFeed;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import lq.Article;
import pageslider.FeedMapper;

/**
 * The posts of one opinion, as the opinion list shows them: paged by token like a profile's feed
 * ({"items": [...], "token": next}), an empty page ending it.
 */
public class OpinionSource extends BaseFeed {

    public final OpinionResponse opinion;

    public OpinionSource(OpinionResponse opinion, Service service) {
        super(service);
        this.opinion = opinion;
    }

    @Override
    public Observable<List<Article>> loadPage() {
        ApiRequest request = new ApiRequest(service, "social/opinions/" + URLEncoder.encode(opinion.getId()) + "/feed");
        request.addParam("direction", "1");
        request.addParam("token", pageToken);
        request.addParam("pageSize", String.valueOf(20));
        io.reactivex.Single source = request.execute().observeOn(Schedulers.computation());
        return source.flatMap(new FeedMapper(1, this)).toObservable();
    }

    @Override
    public String getFeedName() {
        return "opinion";
    }
}
