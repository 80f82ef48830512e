package app.api;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import logging.Logger2;

/** The pages of an issue's page sets (bookmarked or shared pages), asked of the server by set id. */
public final class IssuePagesApi {

    private IssuePagesApi() {
    }

    /**
     * Page numbers per page-set id (v1/pagesets/{id}: {"pages": [..]}). A set the server does not
     * answer for is left out of the map, so it ends up with no pages.
     */
    public static Single<HashMap<String, Set<Integer>>> loadPages(Service service, Set<String> ids) {
        return Single.fromCallable(() -> {
            HashMap<String, Set<Integer>> pages = new HashMap<>();
            for (String id : ids) {
                try {
                    JsonElement json = new ApiRequest(service, "v1/pagesets/" + id).get().blockingGet();
                    Set<Integer> numbers = new LinkedHashSet<>();
                    for (JsonElement number : json.getAsJsonObject().getAsJsonArray("pages")) {
                        numbers.add(number.getAsInt());
                    }
                    pages.put(id, numbers);
                } catch (RuntimeException e) {
                    Logger2.error(e);
                }
            }
            return pages;
        }).subscribeOn(Schedulers.io());
    }
}
