/*
 * RxJava Function that applies a wrapped Kotlin Function1 through LambdaInvoker.invoke and casts
 * the result to SingleSource; a null result passes the cast, any other type throws
 * ClassCastException after the function ran.
 */
package app.books2;

import app.util.LambdaInvoker;

public final class SectionMapper implements io.reactivex.functions.Function<Object, io.reactivex.SingleSource<Object>> {
    private final kotlin.jvm.functions.Function1 source;

    public SectionMapper(kotlin.jvm.functions.Function1 source) {
        this.source = source;
    }

    @Override
    public final io.reactivex.SingleSource<Object> apply(Object data) {
        return (io.reactivex.SingleSource<Object>) LambdaInvoker.invoke(source, "$tmp0", data, "p0", data);
    }
}
