/*
 * Fills in missing preview pictures for a category feed's article rows and starts loading each
 * found image through Glide so it is ready when shown. The result list passed in is returned
 * untouched.
 */
package app.homefeed2;

import java.util.List;
import java.util.concurrent.Callable;

import app.di2.AppContainer;
import lq.ArticleItem;
import app.issue.Article;
import app.issue.Picture;

public final class CategoryImagePrefetch implements Callable {
    public final CategoryFeedProvider categoryFeedProvider;
    public final List items;
    public final List result;

    public CategoryImagePrefetch(CategoryFeedProvider provider, List items, List result) {
        this.categoryFeedProvider = provider;
        this.items = items;
        this.result = result;
    }

    @Override
    public final Object call() {
        CategoryFeedProvider provider = this.categoryFeedProvider;
        for (lq.Article item : (List<lq.Article>) this.items) {
            if (item instanceof ArticleItem) {
                Article article = ((ArticleItem) item).article;
                // Rows that are not ArticleItem and articles that already have a picture are
                // skipped. The picture is set on the article itself, so the change shows in any
                // list holding that article.
                if (article.previewPicture == null) {
                    Picture picture = provider.cacheStore.findPicture(article);
                    if (picture != null) {
                        article.previewPicture = picture;
                        com.bumptech.glide.Glide.with(AppContainer.getInstance().context).load(picture.getUrl()).preload();
                    }
                }
            }
        }
        return result;
    }
}
