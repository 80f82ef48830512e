package com.reader.app.core.navigation;

/**
 * Where a link inside the flow leads: an issue, and in it an article when one is set. The
 * navigator opens the issue's reader at that article.
 */
public class NavigationRequest {
    public final String issueId;
    public String articleId;

    public NavigationRequest(String issueId) {
        this.issueId = issueId;
    }

    public static NavigationRequest forIssue(String issueId) {
        return new NavigationRequest(issueId);
    }
}
