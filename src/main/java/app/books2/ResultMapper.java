package app.books2;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.List;

import app.translation.CollectionsDialog;
import io.reactivex.functions.Function;

/** The collections the collections dialog lists: all of the account's but the "all" entry. */
public final class ResultMapper implements Function<List<Collection>, List<Collection>> {
    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public List<Collection> apply(List<Collection> collections) {
        return CollectionsDialog.removeAllCollection(collections);
    }
}
