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

    public String nickname;
    public String photoUrl;
    public String enAccountNumber;
}
