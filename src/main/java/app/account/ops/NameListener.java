package app.account.ops;

import android.sax.EndTextElementListener;

import app.common.c0_2;

public final class NameListener implements EndTextElementListener {
    public final c0_2 holder;

    public NameListener(c0_2 holder) {
        this.holder = holder;
    }

    /**
     * Replaces holder.a with the element text, so repeated elements keep the last.
     */
    @Override
    public void end(String body) {
        holder.a = body;
    }
}
