package app.mapping2;

import app.homefeed2.ArticleListener;
import app.util.InvocationHelper;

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
        // ArticleListener. A wrong target type throws ClassCastException.
        switch (kind) {
            case 0:
                return (List) InvocationHelper.checkedInvoke((Function1) target, "$tmp0", obj, "p0", obj);
            case 1:
                return (sw.h_2) InvocationHelper.checkedInvoke((Function1) target, "$tmp0", obj, "p0", obj);
            default:
                return ((ArticleListener) target).onArticles((List) obj);
        }
    }
}
