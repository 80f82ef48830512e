/*
 * Adapts a PublicationsSearchFunction, held as a Kotlin Function1, to an RxJava Function that
 * invokes it with each input.
 */
package app.publications2;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

public final class PublicationsSearchMapper implements Function {
    public final Function1 source;

    public PublicationsSearchMapper(PublicationsSearchFunction source) {
        this.source = source;
    }

    @Override
    public Object apply(Object p0) {
        return source.invoke(p0);
    }
}
