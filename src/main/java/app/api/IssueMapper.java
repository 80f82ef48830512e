/*
 * Invokes the wrapped Kotlin function on each value and casts the result by kind: kind 0 to
 * IssueItem, any other kind to List. The function always runs before the cast, and a wrong type
 * throws ClassCastException.
 */
package app.api;

import kotlin.jvm.functions.Function1;

import issuelist.IssueItem;

import java.util.List;

import io.reactivex.functions.Function;

public final class IssueMapper implements Function {
    public final int kind;
    public final Function1 function;

    public IssueMapper(int kind, Function1 function) {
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
                return (IssueItem) result;
            default:
                return (List) result;
        }
    }
}
