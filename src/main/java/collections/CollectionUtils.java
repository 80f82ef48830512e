package collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Null-tolerant helpers for the collections the server's answers fill. */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** A null collection counts as empty. */
    public static int sizeOf(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /** The first element; like Kotlin's first(), an empty collection throws. */
    public static <T> T first(Iterable<T> items) {
        Iterator<T> iterator = items.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException("Collection is empty.");
        }
        return iterator.next();
    }

    /** The element at index, or null when the list is null or has none there. */
    public static Object lookup(int index, java.util.List<?> items) {
        return items == null || index < 0 || index >= items.size() ? null : items.get(index);
    }
}
