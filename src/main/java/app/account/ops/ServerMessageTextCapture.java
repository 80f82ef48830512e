/*
 * Stores the text of the SAX element it listens to in the given MutableRef, replacing any earlier
 * value there.
 */
package app.account.ops;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class ServerMessageTextCapture implements EndTextElementListener {
    public final MutableRef value;

    public ServerMessageTextCapture(final MutableRef ref) {
        this.value = ref;
    }

    @Override
    public final void end(final String value) {
        this.value.value = value;
    }
}
