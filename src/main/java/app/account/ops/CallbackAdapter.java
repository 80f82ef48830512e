package app.account.ops;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

/**
 * Hands each received value to a Kotlin function, so a function can subscribe where RxJava wants
 * a Consumer.
 */
public final class CallbackAdapter implements Consumer<Object> {
    private final Function1<Object, ?> function;

    public CallbackAdapter(Function1<Object, ?> function) {
        this.function = function;
    }

    @Override
    public void accept(Object value) {
        function.invoke(value);
    }
}
