package callbacks;

import app.issue.Article;
import articlesapi.ArticleLoader;
import io.reactivex.functions.Consumer;

/** Keeps a translation the article page fetched, for the next time the reader picks that language. */
public final class ArticleCallbacks implements Consumer<Article> {
    public final String language;
    public final int kind;

    public ArticleCallbacks(String language, int kind) {
        this.language = language;
        this.kind = kind;
    }

    @Override
    public void accept(Article article) {
        ArticleLoader.translationCache.add(new ArticleLoader.CachedTranslation(language, article));
    }
}
