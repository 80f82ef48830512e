package app.account.ops;

import android.sax.EndTextElementListener;

import app.common.c0_2;

public final class SetValueListener implements EndTextElementListener {
    public final c0_2 holder;

    public SetValueListener(c0_2 holder) {
        this.holder = holder;
    }

    /**
     * Overwrites holder.a with each element's text, so the last element wins.
     */
    @Override
    public void end(String body) {
        holder.a = body;
    }
}
