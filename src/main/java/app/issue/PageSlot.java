/*
 * Pairs a fixed index with a layout rectangle that can be set later.
 */
package app.issue;

public final class PageSlot {
    public final int index;
    public LayoutRect rect;

    public PageSlot(int i) {
        index = i;
    }
}
