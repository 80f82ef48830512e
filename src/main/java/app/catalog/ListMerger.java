package app.catalog;

public final class ListMerger implements app.functions.ResultCombiner {
    @Override
	public final Object combine(Object v1, Object v2) {
        return v1;
    }
}
