package app.books2;

import app.util.LambdaInvoker;

public final class PublicationOrPageMapper implements io.reactivex.functions.Function {
    private final int mode;
    private final kotlin.jvm.functions.Function1 source;

    public PublicationOrPageMapper(int mode, kotlin.jvm.functions.Function1 source) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object apply(Object data) {
        int mode = this.mode;
        Object res = LambdaInvoker.invoke(source, "$tmp0", data, "p0", data);
        // Mode 0 expects BookOpener.OpenBookDetails; any other mode expects io.reactivex.SingleSource. A mismatch
        // throws after the function has already run. A null result passes both casts.
        switch (mode) {
            case 0:
                return (BookOpener.OpenBookDetails) res;
            default:
                return (io.reactivex.SingleSource) res;
        }
    }
}
