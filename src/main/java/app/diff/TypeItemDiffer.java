package app.diff;

/**
 * Treats every instance of this class as the same item with the same contents.
 */
public final class TypeItemDiffer implements ItemDiffer {

    @Override
    public final boolean areItemsTheSame(Object other) {
        // Any two instances match. Null never does.
        return other instanceof TypeItemDiffer;
    }

    @Override
    public final boolean areContentsTheSame(Object other) {
        return other instanceof TypeItemDiffer;
    }
}
