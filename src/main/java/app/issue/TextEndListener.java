/*
 * At the end of a text element, sets the text of the binder's current block. A second text element
 * in the same block overwrites the first.
 */
package app.issue;

import android.sax.EndTextElementListener;

public final class TextEndListener implements EndTextElementListener {
    public final TextBlock.ElementBinder holder;

    public TextEndListener(TextBlock.ElementBinder elementBinder) {
        this.holder = elementBinder;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        TextBlock.ElementBinder elementBinder = this.holder;
        elementBinder.block.text = str;
    }
}
