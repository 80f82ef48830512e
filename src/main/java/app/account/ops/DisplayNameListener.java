package app.account.ops;

import android.sax.StartElementListener;

import app.common.c0_2;

import org.xml.sax.Attributes;

public final class DisplayNameListener implements StartElementListener {
    public final c0_2 holder;

    public DisplayNameListener(c0_2 holder) {
        this.holder = holder;
    }

    /**
     * Stores display-service-name. getValue yields null when it is absent, which replaces any
     * earlier value.
     */
    @Override
    public void start(Attributes attributes) {
        holder.a = attributes.getValue("display-service-name");
    }
}
