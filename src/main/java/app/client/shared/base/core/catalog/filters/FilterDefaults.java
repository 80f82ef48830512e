package app.client.shared.base.core.catalog.filters;

/**
 * The catalogue columns a store list reads when its filter names none of its own: what a cover
 * cell shows (title, kind, country, language, latest issue) and what its size and order need.
 */
public final class FilterDefaults {

    public static final String[] DEFAULT_FIELDS = {
            "service_id", "cid", "title", "name", "type", "issue_code", "parent_cid", "country_iso",
            "language_iso", "date_latest", "date_activated", "issue_version", "layout_version",
            "preview_width", "preview_height", "sort_order"
    };

    private FilterDefaults() {
    }
}
