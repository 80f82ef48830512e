package app.homefeed2;

import java.util.List;

import app.common.NetworkUtils;
import app.di2.AppContainer;
import app.issue.Article;
import app.issue.Picture;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import lq.ArticleItem;

/**
 * Offline, the list passes through unchanged. Online, article items without a preview picture get
 * one from the profile's listing (preloaded by Glide) before the list is delivered on the main
 * thread.
 */
public final class ProfileItemsMapper implements Function {
    public final ProfileFeed feed;
    public final List items;

    public ProfileItemsMapper(ProfileFeed feed, List items) {
        this.feed = feed;
        this.items = items;
    }

    @Override
    public Object apply(Object p0) {
        List param = (List) p0;
        if (!NetworkUtils.isNetworkConnected()) {
            return Observable.just(param);
        }
        return Observable.fromCallable(() -> {
            for (lq.Article item : (List<lq.Article>) items) {
                if (item instanceof ArticleItem) {
                    Article article = ((ArticleItem) item).article;
                    if (article != null && article.previewPicture == null) {
                        Picture picture = feed.listing.findPicture(article);
                        if (picture != null) {
                            article.previewPicture = picture;
                            com.bumptech.glide.Glide.with(AppContainer.getInstance().context).load(picture.getUrl()).preload();
                        }
                    }
                }
            }
            // The items change in place; the list given is returned as it is.
            return param;
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
