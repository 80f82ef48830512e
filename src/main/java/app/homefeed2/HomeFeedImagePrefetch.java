/*
 * Fills in missing preview pictures for the home feed. For each article row without one, it looks
 * the picture up in the provider's cacheStore, sets it on the article and asks Glide to preload
 * its URL.
 */
package app.homefeed2;

import java.util.List;
import java.util.concurrent.Callable;

import app.di2.AppContainer;
import lq.ArticleItem;
import app.issue.Article;
import app.issue.Picture;

public final class HomeFeedImagePrefetch implements Callable {
    public final HomeFeedProvider homeFeedProvider;
    public final List items;
    public final List result;

    public HomeFeedImagePrefetch(HomeFeedProvider provider, List items, List result) {
        this.homeFeedProvider = provider;
        this.items = items;
        this.result = result;
    }

    @Override
    public final Object call() {
        HomeFeedProvider provider = this.homeFeedProvider;
        for (lq.Article item : (List<lq.Article>) this.items) {
            if (item instanceof ArticleItem) {
                Article article = ((ArticleItem) item).article;
                if (article.previewPicture == null) {
                    Picture picture = provider.cacheStore.findPicture(article);
                    if (picture != null) {
                        article.previewPicture = picture;
                        com.bumptech.glide.Glide.with(AppContainer.getInstance().context).load(picture.getUrl()).preload();
                    }
                }
            }
        }
        // The list passed in is returned as given; only the articles it shares with items may have
        // changed.
        return result;
    }
}
