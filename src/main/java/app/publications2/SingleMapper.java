package app.publications2;

import io.reactivex.functions.Function;
import fn.UnaryFunction;
import fnutil.LambdaCalls;

/**
 * Adapts a CategoryFilterLoader to Function, passing each input straight to it.
 */
public final class SingleMapper implements Function {
    public final UnaryFunction source;

    public SingleMapper(CategoryFilterLoader source) {
        this.source = source;
    }

    @Override
    public Object apply(Object p0) {
        return LambdaCalls.invoke(source, "$tmp0", p0, "p0", p0);
    }
}
