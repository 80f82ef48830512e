package app.shared.common.base.core;

/**
 * One row of a mixed list: the value is whatever the row shows (a filter, a view...); the list
 * decides how to show it from its type.
 */
public class Entry<T> {
    public final T value;

    public Entry(T value) {
        this.value = value;
    }
}
