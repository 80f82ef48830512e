package app.mapping;

import kotlin.jvm.functions.Function1;
import java.net.URL;
import io.reactivex.SingleSource;
import u9.InvocationHelper;
import io.reactivex.functions.Function;

public final class ConverterFunction implements Function {
    public final int kind;
    public final Function1 function;

    public ConverterFunction(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    /**
     * Calls the wrapped function and casts the result. Kind 0 expects a URL, any other kind a SingleSource;
     * a mismatched type throws ClassCastException.
     */
    @Override // io.reactivex.functions.Function
    public final Object apply (Object obj) {
        int i = this.kind;
        Function1 func = function;
        Object invoke = InvocationHelper.invokeChecked(func, "$tmp0", obj, "p0", obj);
        switch (i) {
            case 0:
                return (URL) invoke;
            default:
                return (SingleSource) invoke;
        }
    }
}
