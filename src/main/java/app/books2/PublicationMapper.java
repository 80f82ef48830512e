package app.books2;

import app.util.LambdaInvoker;

/**
 * Passes each element to the wrapped license function and returns its result as is.
 */
public final class PublicationMapper implements vv.i_2 {
    private final fx.l_2 source;

    public PublicationMapper(LibraryLoader.LicenseWithMessageMapper source) {
        this.source = source;
    }

    @Override
    public final Object apply(Object data) {
        return LambdaInvoker.invoke(source, "$tmp0", data, "p0", data);
    }
}
