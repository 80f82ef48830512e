/*
 * At the end of a rect element, parses its text as a LayoutRect and appends it to the binder's
 * current block. Text that fails to parse is dropped.
 */
package app.issue;

import android.sax.EndTextElementListener;

public final class RectEndListener implements EndTextElementListener {
    public final TextBlock.ElementBinder holder;

    public RectEndListener(TextBlock.ElementBinder elementBinder) {
        this.holder = elementBinder;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        TextBlock.ElementBinder elementBinder = this.holder;
        LayoutRect rectBinding = LayoutRect.parse(str);
        if (rectBinding != null) {
            elementBinder.block.elements.add(rectBinding);
        }
    }
}
