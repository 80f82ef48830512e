package app.feeditems;

import lq.Article;

/**
 * The header of an issue section in an issue's article list, with the page number of the
 * section's first article.
 */
public class SectionHeaderItem implements Article {

    public final String section;
    public final int pageNumber;

    public SectionHeaderItem(String section, int pageNumber) {
        this.section = section;
        this.pageNumber = pageNumber;
    }

    // Drawn like the feed's section headers.
    @Override
    public int getType() {
        return 10;
    }

    @Override
    public long getItemId() {
        return ~(long) (section + "#" + pageNumber).hashCode();
    }

    @Override
    public String getTitle() {
        return section;
    }
}
