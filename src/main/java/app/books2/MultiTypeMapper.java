package app.books2;

import results.LoadResult;
import app.util.LambdaInvoker;

public final class MultiTypeMapper implements io.reactivex.functions.Function {
    private final int mode;
    private final kotlin.jvm.functions.Function1 source;

    public MultiTypeMapper(int mode, kotlin.jvm.functions.Function1 source) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object apply(Object data) {
        int mode = this.mode;
        Object res = LambdaInvoker.invoke(source, "$tmp0", data, "p0", data);
        // Mode 0 expects BookOpener.LicenseeWithMessage, mode 1 io.reactivex.SingleSource, and any other mode
        // LoadResult. A mismatch throws ClassCastException only after the function has run.
        switch (mode) {
            case 0:
                return (BookOpener.LicenseeWithMessage) res;
            case 1:
                return (io.reactivex.SingleSource) res;
            default:
                return (LoadResult) res;
        }
    }
}
