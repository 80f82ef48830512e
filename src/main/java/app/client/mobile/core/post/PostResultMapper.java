package app.client.mobile.core.post;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import app.client.mobile.core.post.model.PostData;
import io.reactivex.functions.Function;

/** A post (or a draft) as the server answers it; no post at all is an empty one. */
public final class PostResultMapper implements Function<JsonElement, PostData> {

    public static final PostResultMapper INSTANCE = new PostResultMapper();

    private static final Gson GSON = new Gson();

    private PostResultMapper() {
    }

    @Override
    public PostData apply(JsonElement json) {
        if (json == null || !json.isJsonObject() || json.getAsJsonObject().size() == 0) {
            return new PostData();
        }
        return GSON.fromJson(json, PostData.class);
    }
}
