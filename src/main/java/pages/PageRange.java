package pages;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of pages, first to last inclusive, 1-based: a partial download of an issue (with the URLs
 * it is fetched from) and how far it has come, in percent.
 */
public final class PageRange {
    public int first;
    public int last;
    public int percent;
    public final List<String> urls = new ArrayList<>();

    public PageRange() {
    }

    public PageRange(int first, int last, int percent) {
        this.first = first;
        this.last = last;
        this.percent = percent;
    }

    public boolean contains(int page) {
        return page >= first && page <= last;
    }
}
