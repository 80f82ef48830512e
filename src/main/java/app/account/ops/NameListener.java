package app.account.ops;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class NameListener implements EndTextElementListener {
    public final MutableRef holder;

    public NameListener(MutableRef holder) {
        this.holder = holder;
    }

    /**
     * Replaces holder.value with the element text, so repeated elements keep the last.
     */
    @Override
    public void end(String body) {
        holder.value = body;
    }
}
