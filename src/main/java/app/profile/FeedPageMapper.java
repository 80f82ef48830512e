package app.profile;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * Kind 1 hands a category page on as it is: fresh rows and rows already held both reach the
 * provider's onItemsLoaded, which decides whether they are added.
 */
public final class FeedPageMapper implements Function {
    public final int kind;
    public final Object owner;

    public FeedPageMapper(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object obj) {
        if (kind != 1) {
            throw new IllegalStateException("Unknown kind " + kind);
        }
        return Single.just((List) obj);
    }
}
