package app.common;

import java.util.Date;

/**
 * Basic per-issue fields; IssueDetails extends it.
 */
public interface IssueSummary {
    String getCid();

    Date getIssueDate();

    String getTitle();

    boolean isFree();

    boolean isSponsored();
}
