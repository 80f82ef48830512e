/*
 * Stores the text of the SAX element it listens to in the given MutableRef, replacing any earlier
 * value.
 */
package app.account.ops;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class ActivationTextCapture implements EndTextElementListener {
    public final MutableRef value;

    public ActivationTextCapture(MutableRef ref) {
        this.value = ref;
    }

    @Override
    public final void end(String str) {
        this.value.value = str;
    }
}
