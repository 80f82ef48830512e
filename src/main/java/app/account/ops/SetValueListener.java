package app.account.ops;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class SetValueListener implements EndTextElementListener {
    public final MutableRef holder;

    public SetValueListener(MutableRef holder) {
        this.holder = holder;
    }

    /**
     * Overwrites holder.value with each element's text, so the last element wins.
     */
    @Override
    public void end(String body) {
        holder.value = body;
    }
}
