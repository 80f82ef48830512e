/*
 * Function that runs the wrapped Function1 on its input and returns the result cast to List.
 */
package app.mapping2;

import kotlin.jvm.functions.Function1;

import java.util.List;

import io.reactivex.functions.Function;

public final class ListMapper implements Function {
    public final int kind;
    public final Function1 function;

    public ListMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        int kind = this.kind;
        // A null input is rejected here before function runs. A non-List result fails the cast
        // with ClassCastException. Both switch branches cast the same way, so kind never changes
        // the outcome.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(obj, "p0");
        Object result = function.invoke(obj);
        switch (kind) {
            case 0:
                return (List) result;
            default:
                return (List) result;
        }
    }
}
