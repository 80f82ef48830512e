package app.core.common.base.navigation;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import app.core.common.base.catalog.model.PublicationItem;

/** Opens what a catalogue page picked: one issue, or a title's latest issue. */
public interface PublicationOpener {

    /** Opens the issue cid; filter is the list it was picked from (may be null), date an optional issue date. */
    void openIssue(NewspaperFilter filter, String cid, String date);

    void openPublication(NewspaperFilter filter, PublicationItem publication);

    /** The opener's screen is going away: forget it and stop work in flight. */
    void release();
}
