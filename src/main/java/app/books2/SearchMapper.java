package app.books2;

import app.search.SearchResult;
import app.util.LambdaInvoker;

public final class SearchMapper implements io.reactivex.functions.Function {
    private final int mode;
    private final kotlin.jvm.functions.Function1 source;

    public SearchMapper(int mode, kotlin.jvm.functions.Function1 source) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object apply(Object data) {
        int mode = this.mode;
        Object res = LambdaInvoker.invoke(source, "$tmp0", data, "p0", data);
        // Mode 0 expects io.reactivex.SingleSource; any other mode expects SearchResult. A null result passes either
        // cast, and a mismatch throws after the function has run.
        switch (mode) {
            case 0:
                return (io.reactivex.SingleSource) res;
            default:
                return (SearchResult) res;
        }
    }
}
