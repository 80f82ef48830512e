package app.client.android.base.core;

/** A value that anonymous callbacks share and change (their captured locals must stay final). */
public class ValueHolder<T> {

    public T value;

    public ValueHolder(T value) {
        this.value = value;
    }
}
