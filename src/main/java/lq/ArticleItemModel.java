package lq;

import app.issue.IssueInfo;

/**
 * A feed block (block type 18) that shows a set of pages another reader shared or bookmarked.
 */
public class ArticleItemModel implements Article {

    // Null when the server sent no token with the block.
    public String token;
    public IssueInfo issueInfo;

    // Drawn by SharedPagesHolder.
    @Override
    public int getType() {
        return 8;
    }

    @Override
    public long getItemId() {
        return issueInfo != null && issueInfo.id != null ? issueInfo.id.hashCode() : -1;
    }

    @Override
    public String getTitle() {
        return issueInfo != null ? issueInfo.nickname : null;
    }
}
