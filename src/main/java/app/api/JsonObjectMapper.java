/*
 * Maps a JSON element that must be an object to an article through ArticleFactory.fromJson; any
 * other element kind throws IllegalStateException.
 */
package app.api;

import com.google.gson.JsonElement;

import articles.ArticleFactory;

import io.reactivex.functions.Function;

public final class JsonObjectMapper implements Function {
    @Override
    public final Object apply(Object json) {
        return ArticleFactory.fromJson(((JsonElement) json).getAsJsonObject());
    }
}
