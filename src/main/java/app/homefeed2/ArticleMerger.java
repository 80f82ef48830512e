/*
 * Zip combiner for ArticleCollectionProvider: it flattens each response's "Articles" array, in
 * response order, into one list of articles placed in the issue by inIssue.
 */
package app.homefeed2;

import com.google.gson.JsonElement;

import java.util.ArrayList;

import articles.ArticleFactory;

public final class ArticleMerger implements io.reactivex.functions.Function {
    public final ArticleCollectionProvider owner;

    public ArticleMerger(ArticleCollectionProvider articleCollectionProvider) {
        this.owner = articleCollectionProvider;
    }

    @Override
    public final Object apply(Object obj) {
        Object[] array = (Object[]) obj;
        ArticleCollectionProvider articleCollectionProvider = this.owner;
        ArrayList result = new ArrayList<>();
        for (Object obj2 : array) {
            // Each zipped value must be a JSON object holding an "Articles" array.
            for (JsonElement element : ((JsonElement) obj2).getAsJsonObject().get("Articles").getAsJsonArray()) {
                try {
                    result.add(articleCollectionProvider.inIssue(ArticleFactory.fromJson(element.getAsJsonObject())));
                } catch (RuntimeException e) {
                    // fall back to the article already known to the issue
                    timber.log.Timber.e(e);
                    // The fallback needs an "ArticleId" field; an article the issue does not know
                    // is dropped, so the list can be shorter than the responses.
                    String articleId = element.getAsJsonObject().get("ArticleId").getAsString();
                    Object found = articleCollectionProvider.owner.findArticle(articleId);
                    if (found != null) {
                        result.add(found);
                    }
                }
            }
        }
        return result;
    }
}
