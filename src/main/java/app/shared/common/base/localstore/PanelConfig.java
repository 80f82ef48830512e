package app.shared.common.base.localstore;

import android.content.Context;

/**
 * Layout figures of a store page, worked out from the page's size: the filter panel's width, the
 * margin the covers start at and how many columns (phones, lists run down) or rows (tablets, lists
 * run sideways) a view mode fits.
 */
public class PanelConfig {

    /** Cover sizes in dp the figures are worked out from. */
    public static final class Sizes {
        public final int listRowHeight;
        public final int smallCoverHeight;
        public final int coverHeight;
        public final int smallCoverWidth;
        public final int coverWidth;

        public Sizes(int listRowHeight, int smallCoverHeight, int coverHeight, int smallCoverWidth, int coverWidth) {
            this.listRowHeight = listRowHeight;
            this.smallCoverHeight = smallCoverHeight;
            this.coverHeight = coverHeight;
            this.smallCoverWidth = smallCoverWidth;
            this.coverWidth = coverWidth;
        }
    }

    public static Sizes defaults() {
        return new Sizes(120, 160, 220, 80, 110);
    }

    private final float density;
    private final boolean tablet;
    private Sizes sizes = defaults();
    private int pageWidth;
    private int pageHeight;

    /** The filter panel's width in pixels; the panel slides between -width (hidden) and 0. */
    public int width;
    public int horizontalSpacing;
    /** Where the covers start: beside the panel on tablets, one spacing in on phones. */
    public int leftMargin;
    /** A grid cover's size in pixels and how many columns (rows on tablets) of them fit; 0 until update. */
    public int itemWidth;
    public int itemHeight;
    public int columnCount;
    /** The same width under the store hub's name for it. */
    public int panelWidth;
    /** Set by the first update: the figures follow the page's size from then on. */
    public boolean ready;

    public PanelConfig(Context context, boolean mainPage) {
        density = context.getResources().getDisplayMetrics().density;
        tablet = utils.AccountUtils.isTablet();
        horizontalSpacing = px(tablet ? 16 : 8);
        leftMargin = horizontalSpacing;
    }

    private int px(int dp) {
        return Math.round(dp * density);
    }

    /** The orientation the app's screen is in now (Configuration.ORIENTATION_*). */
    public static int currentOrientation() {
        return app.di2.AppContainer.instance.getContext().getResources().getConfiguration().orientation;
    }

    /**
     * The hub's form: the page's new size in the screen's orientation, with the default sizes;
     * the figures follow from the size, which already reflects the orientation.
     */
    public void update(int pageWidth, int pageHeight, int orientation) {
        update(pageWidth, pageHeight, defaults());
    }

    public void update(int pageWidth, int pageHeight, Sizes sizes) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.sizes = sizes;
        width = tablet ? Math.max(px(240), Math.min(px(320), pageWidth / 4)) : pageWidth;
        leftMargin = tablet ? width : horizontalSpacing;
        itemWidth = px(sizes.coverWidth);
        itemHeight = px(sizes.coverHeight);
        columnCount = getSpanCount(ViewMode.Grid);
        panelWidth = width;
        ready = true;
    }

    public int getSpanCount(ViewMode mode) {
        if (tablet) {
            int itemHeight;
            switch (mode) {
                case List:
                    itemHeight = sizes.listRowHeight;
                    break;
                case GridSmall:
                    itemHeight = sizes.smallCoverHeight;
                    break;
                case Newsstand:
                    // the newsstand is one row of overlapping covers
                    return 1;
                default:
                    itemHeight = sizes.coverHeight;
                    break;
            }
            return Math.max(1, pageHeight / (px(itemHeight) + horizontalSpacing));
        }
        if (mode == ViewMode.List) {
            return 1;
        }
        int itemWidth = px(mode == ViewMode.GridSmall ? sizes.smallCoverWidth : sizes.coverWidth);
        return Math.max(1, (pageWidth - horizontalSpacing) / (itemWidth + horizontalSpacing));
    }
}
