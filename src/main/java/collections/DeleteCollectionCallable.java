package collections;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.concurrent.Callable;

/** Offline delete of a collection: only the local copy goes; the answer says whether it was there. */
public final class DeleteCollectionCallable implements Callable<Boolean> {
    public final CollectionRepository repository;
    public final Collection collection;

    public DeleteCollectionCallable(CollectionRepository repository, Collection collection) {
        this.repository = repository;
        this.collection = collection;
    }

    @Override
    public Boolean call() {
        return repository.delete(collection);
    }
}
