/*
 * Cache key for a rendered PDF page, pairing a page and its document with two fit flags. Two keys
 * are equal when their page numbers match, both pages have an issue with equal issue ids, and both
 * flags match; the document is not compared. hashCode uses the same page number, issue id and
 * flags.
 */
package app.pdf2;

import app.issue.Page;
import cards.ArticleCardBinder;

import java.util.Objects;

public final class PageRenderKey {

    public final Page page;
    public final ArticleCardBinder document;
    public final boolean fitWidth;
    public final boolean fitHeight;

    public PageRenderKey(ArticleCardBinder pdf, Page page, boolean fitHeight) {
        this.document = pdf;
        this.page = page;
        // Keys made by this constructor always have fitWidth false.
        fitWidth = false;
        this.fitHeight = fitHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PageRenderKey) {
            PageRenderKey other = (PageRenderKey) o;
            Page otherPage = other.page;
            Page page = this.page;
            if (otherPage == null) {
                page.getClass();
                return false;
            }
            if (
                    page.number == otherPage.number
                            && page.issue != null
                            && otherPage.issue != null
                            && page.issue.getIssueId().equals(otherPage.issue.getIssueId())
            ) {
                Objects.requireNonNull(other);
                if (fitWidth == other.fitWidth && fitHeight == other.fitHeight) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // A missing issue hashes as a null id. For example, page 3 hashes through Objects.hash(3,
        // issueId).
        int hashCode = Objects.hash(page.number, page.issue != null ? page.issue.getIssueId() : null);
        // Standard 31-multiplier combination of page number and issue id, a fixed 2 and both flags;
        // overflow simply wraps.
        return ((((((hashCode + 527) * 31) + 2) * 31) + (fitWidth ? 1 : 0)) * 31) + (fitHeight ? 1 : 0);
    }

} // PageRenderKey
