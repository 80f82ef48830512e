/*
 * Extends the issue summary with details of an issue's service, preview, schedule, feature flags
 * and versions.
 */
package app.common;

public interface IssueDetails extends IssueSummary {

    String getServiceName();

    String getPreviewUrl();

    String getSchedule();

    boolean isRadioSupported();

    boolean hasSupplements();

    boolean getEnableSmart();

    String getExpungeVersion();

    int getIssueVersion();
}
