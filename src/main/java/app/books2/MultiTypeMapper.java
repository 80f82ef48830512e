package app.books2;

import app.results.LoadResult;
import app.util.LambdaInvoker;

public final class MultiTypeMapper implements vv.i_2 {
    private final int mode;
    private final fx.l_2 source;

    public MultiTypeMapper(int mode, fx.l_2 source) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object apply(Object data) {
        int mode = this.mode;
        Object res = LambdaInvoker.invoke(source, "$tmp0", data, "p0", data);
        // Mode 0 expects LibraryLoader.LicenseWithMessage, mode 1 sv.w_2, and any other mode
        // LoadResult. A mismatch throws ClassCastException only after the function has run.
        switch (mode) {
            case 0:
                return (LibraryLoader.LicenseWithMessage) res;
            case 1:
                return (sv.w_2) res;
            default:
                return (LoadResult) res;
        }
    }
}
