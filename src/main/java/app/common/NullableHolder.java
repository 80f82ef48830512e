/*
 * Immutable wrapper around a possibly null value; EMPTY is a shared holder of null.
 */
package app.common;

public class NullableHolder<T> {

    public final T value;
    public static final NullableHolder<?> EMPTY = new NullableHolder<>(null);

    public NullableHolder(T value) {
        this.value = value;
    }
}
