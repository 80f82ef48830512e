package app.api;

import kotlin.jvm.functions.Function1;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.SingleSource;

/**
 * Applies the function and casts its result: kind 0 expects a SingleSource, every other kind
 * a List; a mismatch throws ClassCastException.
 */
public final class HomeMapper implements Function {
    public final int kind;
    public final Function1 function;

    public HomeMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        int kind = this.kind;
        Function1 function = this.function;

        Object result = function.invoke(p0);

        switch (kind) {
            case 0:
                return (SingleSource) result;
            default:
                return (List) result;
        }
    }
}
