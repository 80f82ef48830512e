/*
 * Gives every grid position a span of one, so each item fills exactly one column.
 */
package app.publications.ui;

import androidx.recyclerview.widget.GridLayoutManager;

public final class DefaultSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    @Override
    public int getSpanSize(int position) {
        return 1;
    }
}
