package presenters;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import app.collections.CollectionList;
import app.common.NetworkUtils;
import collections.CollectionRepository;
import homefeed.BookmarkAdapter;
import io.reactivex.Single;

/**
 * The label (collection) lists of the bookmark dialogs: loads the account's collections, from the
 * server when online and from the local copy otherwise, and turns them into the check list.
 */
public class ListMapper {

    @Inject
    public CollectionRepository repository = CollectionRepository.INSTANCE;

    public Service service;

    // The labels the dialog opened with; null or empty when the article had none.
    public HashSet<String> selectedIds;

    // The labels to tick when the list is loaded again; null until then.
    private HashSet<String> ticked;

    // The labels as last loaded; null until the first load has answered.
    public List<Collection> collections;

    /**
     * The account's collections. With refresh the server is always asked; without it the local copy
     * answers when it has any. Offline only the local copy is used.
     */
    public Single<List<Collection>> createRequest(boolean refresh) {
        if (!NetworkUtils.isNetworkConnected() || (!refresh && !repository.load(service).isEmpty())) {
            return Single.fromCallable(() -> loaded(repository.load(service)));
        }
        return new ApiRequest(service, "collections/").get().map(this::parse);
    }

    /** Loads the labels again with the given ones ticked. */
    public Single<List<Collection>> getLabels(HashSet<String> selectedLabels) {
        ticked = selectedLabels;
        return createRequest(true);
    }

    /** The check list of the labels; the "all" pseudo-collection is not a label. */
    public BookmarkAdapter map(List<Collection> list) {
        List<Collection> labels = new ArrayList<>();
        for (Collection collection : list) {
            if (!"all".equals(collection.id)) {
                labels.add(collection);
            }
        }
        return new BookmarkAdapter(labels, ticked != null ? ticked : selectedIds);
    }

    /** True when the ticked labels are the ones the dialog opened with. */
    public boolean isUnchanged(HashSet<String> selection) {
        HashSet<String> initial = selectedIds != null ? selectedIds : new HashSet<>();
        return initial.equals(selection);
    }

    /** Saving needs the labels loaded, so the answer is false until they are. */
    public boolean isChanged() {
        return collections != null;
    }

    /** Creates a label; the server answers with the new collection. */
    public Single<JsonElement> createCollection(String name, boolean isPublic) {
        ApiRequest request = new ApiRequest(service, "collections/");
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("isPublic", isPublic);
        request.setBody(body.toString());
        return request.post();
    }

    private List<Collection> parse(JsonElement json) {
        JsonArray array = json.isJsonArray() ? json.getAsJsonArray()
                : json.isJsonObject() && json.getAsJsonObject().has("collections")
                ? json.getAsJsonObject().getAsJsonArray("collections") : new JsonArray();
        List<Collection> list = CollectionList.fromJsonArray(array);
        repository.save(service, list);
        return loaded(list);
    }

    private List<Collection> loaded(List<Collection> list) {
        collections = list;
        return list;
    }
}
