package app.model;

import java.util.Objects;

/**
 * Names an issue (its id: the 4-character publication code and the yyyyMMdd date) and, when the
 * key is for one article of it, that article's id; an empty article id means the whole issue.
 */
public final class IssueKey {
    public final String issueId;
    public final String articleId;

    public IssueKey(String issueId, String articleId) {
        this.issueId = issueId;
        this.articleId = articleId == null ? "" : articleId;
    }

    public boolean isIssue() {
        return articleId.isEmpty();
    }

    // Used as a map key by the profile cache, so equal ids mean equal keys.
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof IssueKey)) {
            return false;
        }
        IssueKey key = (IssueKey) other;
        return Objects.equals(issueId, key.issueId) && articleId.equals(key.articleId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(issueId, articleId);
    }

    @Override
    public String toString() {
        return isIssue() ? issueId : issueId + "/" + articleId;
    }
}
