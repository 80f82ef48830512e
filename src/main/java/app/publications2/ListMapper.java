package app.publications2;

import io.reactivex.functions.Function;
import fn.UnaryFunction;
import fnutil.LambdaCalls;

/**
 * Adapts a RegionFilterMapper to Function, passing each input straight to it.
 */
public final class ListMapper implements Function {
    public final UnaryFunction source;

    public ListMapper(RegionFilterMapper source) {
        this.source = source;
    }

    @Override
    public Object apply(Object p0) {
        return LambdaCalls.invoke(source, "$tmp0", p0, "p0", p0);
    }
}
