package app.bundles;

import io.reactivex.functions.Consumer;

/**
 * Forwards each value to its target consumer. The int is the decompiler's lambda switch id,
 * kept because callers pass it; it does not change behaviour.
 */
public final class ReadyBundleConsumer implements Consumer<Object> {
    public final int id;
    public final Consumer target;

    public ReadyBundleConsumer(int id, Consumer target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void accept(Object value) throws Exception {
        target.accept(value);
    }
}
