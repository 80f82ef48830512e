/*
 * On each matched start element, stores the display-service-name attribute in the shared holder
 * and replaces any earlier value; a missing attribute stores null.
 */
package app.account.ops;

import android.sax.StartElementListener;

import app.common.MutableRef;

import org.xml.sax.Attributes;

public final class DisplayNameListener implements StartElementListener {
    public final MutableRef holder;

    public DisplayNameListener(MutableRef holder) {
        this.holder = holder;
    }

    @Override
    public void start(Attributes attributes) {
        holder.value = attributes.getValue("display-service-name");
    }
}
