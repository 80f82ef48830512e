/*
 * Adapts a CategoryFilterLoader, held as a Kotlin Function1, to an RxJava Function by invoking it
 * with each input.
 */
package app.publications2;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

public final class SingleMapper implements Function {
    public final Function1 source;

    public SingleMapper(CategoryFilterLoader source) {
        this.source = source;
    }

    @Override
    public Object apply(Object p0) {
        return source.invoke(p0);
    }
}
