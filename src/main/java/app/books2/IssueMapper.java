/*
 * Adapts a Kotlin Function1 into an RxJava Function: each value is applied through
 * LambdaInvoker.invoke with the wrapped function.
 */
package app.books2;

import app.util.LambdaInvoker;

public final class IssueMapper implements io.reactivex.functions.Function {
    private final kotlin.jvm.functions.Function1 source;

    public IssueMapper(kotlin.jvm.functions.Function1 source) {
        this.source = source;
    }

    @Override
    public final Object apply(Object data) {
        return LambdaInvoker.invoke(source, "$tmp0", data, "p0", data);
    }
}
