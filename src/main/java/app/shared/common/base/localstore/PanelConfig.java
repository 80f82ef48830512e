package app.shared.common.base.localstore;

/**
 * Layout figures of a store page, worked out from the page's size: the filter panel's width and
 * the cover rows' metrics.
 */
public class PanelConfig {

    /** The filter panel's width in pixels; the panel slides between -width (hidden) and 0. */
    public int width;
}
