/*
 * Mutable box that lets several listeners share and update one value.
 */
package app.common;

public final class MutableRef<T> {
    public T value;

    public MutableRef(T value) {
        this.value = value;
    }

    public MutableRef() {
    }
}
