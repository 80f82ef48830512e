/*
 * Maps a JSON response to an article built from the first element of its Articles array; a missing
 * or empty array throws instead of returning null.
 */
package app.api;

import com.google.gson.JsonElement;

import articles.ArticleFactory;

import io.reactivex.functions.Function;

public final class FirstArticleMapper implements Function {
    @Override
    public final Object apply(Object json) {
        return ArticleFactory.fromJson(((JsonElement) json).getAsJsonObject().getAsJsonArray("Articles").get(0).getAsJsonObject());
    }
}
