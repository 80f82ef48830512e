package app.common;

import java.util.Date;

/**
 * Basic per-issue fields; IssueDetails extends it.
 */
public interface IssueSummary {
    String getCid();

    Date getIssueDate();

    /** The cover cells' name for the issue date (oem ThumbnailView). */
    default Date date() {
        return getIssueDate();
    }

    String getTitle();

    boolean isFree();

    boolean isSponsored();
}
