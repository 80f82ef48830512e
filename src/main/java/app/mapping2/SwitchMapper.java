package app.mapping2;

import app.homefeed2.FeedDataSource;

import kotlin.jvm.functions.Function1;

import java.util.List;

import io.reactivex.functions.Function;

public final class SwitchMapper implements Function {
    public final int kind;
    public final Object target;

    public SwitchMapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        // kind 0 casts the result to List and kind 1 to sw.h_2. Any other kind treats target as an
        // FeedDataSource. A wrong target type throws ClassCastException.
        switch (kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(obj, "p0");
                return (List) ((Function1) target).invoke(obj);
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(obj, "p0");
                return (kotlin.Pair) ((Function1) target).invoke(obj);
            default:
                return ((FeedDataSource) target).onArticles((List) obj);
        }
    }
}
