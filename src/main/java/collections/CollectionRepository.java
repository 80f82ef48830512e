package collections;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The collections (bookmark labels) of each account as last loaded, so the label picker can show
 * and edit them offline. Kept for the life of the process.
 */
@Singleton
public final class CollectionRepository {

    public static final CollectionRepository INSTANCE = new CollectionRepository();

    private final Map<String, List<Collection>> byService = new ConcurrentHashMap<>();

    @Inject
    public CollectionRepository() {
    }

    public void save(Service service, List<Collection> collections) {
        byService.put(key(service), new ArrayList<>(collections));
    }

    /** The service's collections, empty when none were loaded yet. */
    public List<Collection> load(Service service) {
        List<Collection> list = byService.get(key(service));
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    /** Removes the collection from every account's list; ids are unique on the server. */
    public boolean delete(Collection collection) {
        boolean removed = false;
        for (List<Collection> list : byService.values()) {
            removed |= list.removeIf(c -> c.id != null && c.id.equals(collection.id));
        }
        return removed;
    }

    private static String key(Service service) {
        return service != null && service.name != null ? service.name : "";
    }
}
