package app.client.base.core.ui;

import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * How a flow list's chrome follows its scrolling. Over the list's top (a profile or opinion cover)
 * the toolbar is see-through with white icons; once the list has scrolled past the threshold it is
 * solid with dark icons. The views at the bottom (bottom bar, translation notice) slide out while
 * the reader scrolls down and come back on the way up or when the list rests at its top.
 */
public abstract class ToolbarScrollHelper {

    // The translation a bottom view rests at when shown (the list puts it there as a tag: the
    // translation notice sits above the navigation or bottom bar).
    public static final int TAG_SHOWN_OFFSET = -1593835520;

    public final Toolbar toolbar;
    public final List<View> hiddenViews;

    // Null until the first scroll decides it, so the first call always reports the colour.
    private Integer color;
    private boolean hidden;

    public ToolbarScrollHelper(Toolbar toolbar, List<View> hiddenViews) {
        this.toolbar = toolbar;
        this.hiddenViews = hiddenViews;
    }

    /** Pixels the list scrolls before the toolbar turns solid. */
    public abstract int getScrollThreshold();

    /** The icons' colour changed: white over the cover, black past it. */
    public abstract void onColorChanged(int color, boolean forceAnimation);

    public void onScrollStateChanged(int newState, int offset) {
        // A list at rest at its top shows its bottom views again.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && offset <= getScrollThreshold()) {
            setHidden(false);
        }
    }

    public void onScrolled(int offset, int dy) {
        boolean solid = offset >= getScrollThreshold();
        int newColor = solid ? Color.BLACK : Color.WHITE;
        if (color == null || color != newColor) {
            boolean first = color == null;
            color = newColor;
            // Only a list with a cover to scroll past has a see-through toolbar to fill.
            if (getScrollThreshold() > 0) {
                toolbar.setBackgroundColor(solid ? Color.WHITE : Color.TRANSPARENT);
            }
            onColorChanged(newColor, !first);
        }
        if (dy > 0) {
            setHidden(true);
        } else if (dy < 0) {
            setHidden(false);
        }
    }

    private void setHidden(boolean hide) {
        if (hidden == hide) {
            return;
        }
        hidden = hide;
        for (View view : hiddenViews) {
            Object tag = view.getTag(TAG_SHOWN_OFFSET);
            int shown = tag instanceof Integer ? (Integer) tag : 0;
            view.animate().translationY(hide ? view.getHeight() : shown).start();
        }
    }
}
