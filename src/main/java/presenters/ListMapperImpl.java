package presenters;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.issue.Article;
import io.reactivex.Completable;

/**
 * The label list of one article's bookmark: which labels hold it, and filing it under the labels
 * ticked when the dialog closes.
 */
public final class ListMapperImpl extends ListMapper {

    public Article article;
    // The article's bookmark as the feed delivered it, when the dialog was opened from one.
    public JsonElement jsonElement;

    /**
     * Adds the article to the newly ticked labels and takes it out of the unticked ones; an empty
     * selection removes the bookmark altogether.
     */
    public Completable save(Set<String> selection) {
        HashSet<String> initial = selectedIds != null ? selectedIds : new HashSet<>();
        List<Completable> requests = new ArrayList<>();
        for (String id : selection) {
            if (!initial.contains(id)) {
                ApiRequest request = new ApiRequest(service, "collections/" + id + "/");
                JsonObject body = new JsonObject();
                body.addProperty("articleId", article.getId());
                request.setBody(body.toString());
                requests.add(request.post().ignoreElement());
            }
        }
        for (String id : initial) {
            if (!selection.contains(id)) {
                ApiRequest request = new ApiRequest(service, "collections/" + id + "/" + article.getId());
                request.method = "DELETE";
                requests.add(request.execute().ignoreElement());
            }
        }
        return Completable.concat(requests).doOnComplete(() -> {
            article.collections.clear();
            article.collections.addAll(selection);
        });
    }
}
