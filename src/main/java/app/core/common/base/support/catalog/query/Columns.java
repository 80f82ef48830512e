package app.core.common.base.support.catalog.query;

/** Catalogue columns a store query reads; the rest of a row is left unset. */
public final class Columns {
    /** What a store list needs to show and open a title. */
    public static final String[] DEFAULT = {"cid", "date_activated", "date_latest", "expunge_version",
            "layout_version", "radio_disabled", "issue_version"};

    private Columns() {
    }
}
