/*
 * At each start of a block element, replaces the binder's block with a fresh empty TextBlock and
 * ignores the attributes, so the following text and rect children fill a new block.
 */
package app.issue;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

public final class StartBlockListener implements StartElementListener {
    public final TextBlock.ElementBinder holder;

    public StartBlockListener(TextBlock.ElementBinder elementBinder) {
        this.holder = elementBinder;
    }

    @Override // android.sax.StartElementListener
    public final void start(Attributes attributes) {
        TextBlock.ElementBinder elementBinder = this.holder;
        elementBinder.block = new TextBlock();
    }
}
