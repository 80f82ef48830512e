package app.issue;

import java.util.List;
import java.util.Set;

/**
 * A set of one issue's pages that a reader bookmarked or shared, as a feed block carries it, with
 * the reader who owns it.
 */
public class IssueInfo {

    public String id;
    // The block's id when the server gave no bookmark of its own.
    public String bookmarkId;
    // The newspaper of the set's first page; null while the set holds no pages.
    public String cid;

    // Null until the block lists at least one page.
    public List<PageInfo> pages;
    // Each page number once, in the pages' order.
    public Set<Object> pageNumbers;
    public int maxPageHeight;

    // The issue the pages come from: the first page's cid and issue date (the app's issue id);
    // null while the set holds no pages.
    public String getIssueId() {
        if (pages == null || pages.isEmpty()) {
            return null;
        }
        PageInfo first = pages.get(0);
        return first.cid + first.issueDateKey;
    }

    // A set of several pages labels each with its number; a single page needs none.
    public boolean showPageNumbers() {
        return pageNumbers != null && pageNumbers.size() > 1;
    }

    public String nickname;
    public String photoUrl;
    public String enAccountNumber;
}
