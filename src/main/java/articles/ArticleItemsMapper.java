package articles;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

/**
 * Maps an articles/GetItems response to its articles, in response order. An entry that does not
 * parse is logged and left out, so one bad article does not lose the rest.
 */
public final class ArticleItemsMapper implements Function<JsonElement, List<Object>> {

    @Override
    public List<Object> apply(JsonElement response) {
        List<Object> result = new ArrayList<>();
        JsonElement articles = response.getAsJsonObject().get("Articles");
        if (articles == null || !articles.isJsonArray()) {
            return result;
        }
        for (JsonElement element : articles.getAsJsonArray()) {
            try {
                result.add(ArticleFactory.fromJson(element.getAsJsonObject()));
            } catch (RuntimeException e) {
                timber.log.Timber.e(e);
            }
        }
        return result;
    }
}
