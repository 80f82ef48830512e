/*
 * Returns its first argument and ignores the second.
 */
package app.catalog;

public final class ListMerger implements io.reactivex.functions.BiFunction {
    @Override
	public final Object apply(Object v1, Object v2) {
        return v1;
    }
}
