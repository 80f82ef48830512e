/*
 * Invokes the wrapped Kotlin function on each value and casts the result by kind: kind 0 to
 * ImageSizeInfo, any other kind to Unit. The function always runs before the cast, and a result of
 * the wrong type throws ClassCastException.
 */
package app.api;

import app.catalog.ImageSizeInfo;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import io.reactivex.functions.Function;

public final class ArticleMapper implements Function{
    public final int kind;
    public final Function1 function;

    public ArticleMapper(int kind, Function1 function) {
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
                return (ImageSizeInfo) result;
            default:
                return (Unit) result;
        }
    }
}
