/*
 * Holds one page of an issue layout, with its number, articles, regions, hotspots, bounds and
 * expunges. Navigation and placement are worked out only from the page number, the size of
 * layout.getPagesOrdered(false) and layout.isRightToLeft(), so layout must be set before any of
 * those methods runs. loadBounds reads the page size from PageDatabase, and findVisibleRect picks
 * the rectangle a view should align to.
 */
package app.issue;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pagedb.PageDatabase;
import app.issue.parse.MyLibraryItem;

import com.evsanor.pressreader.android.core.layout.expunges.Expunge;

public class Page {
    public IssueLayout layout;
    public MyLibraryItem issue;
    public int number;
    public List<PageItem> hotspots;
    public List<Article> regions;
    public int[] ranges;
    public List<Article> articles;
    public String title;
    public String section;
    public LayoutRect bounds;
    public ArrayList<Expunge> expunges;

    public Page() {
    }

    /** The library cells' name for the page's issue. */
    public MyLibraryItem getItem() {
        return issue;
    }

    public void setItem(MyLibraryItem item) {
        this.issue = item;
    }

    /**
     * Builds "0 0 width height" from the first row: width 1200 and height 1800 give "0 0 1200
     * 1800". A null cursor or an empty result gives null, and a non-null cursor is closed in the
     * finally block.
     */
    public static LayoutRect loadBounds(MyLibraryItem libraryItem) {
        Cursor queryPages = PageDatabase.queryPages(libraryItem);
        if (queryPages == null) {
            return null;
        }
        try {
            int columnIndex = queryPages.getColumnIndex("width");
            int columnIndex2 = queryPages.getColumnIndex("height");
            if (!queryPages.moveToNext()) {
                return null;
            }
            return LayoutRect.parse("0 0 " + queryPages.getInt(columnIndex) + " " + queryPages.getInt(columnIndex2));
        } finally {
            queryPages.close();
        }
    }

    /**
     * The viewport spans f2 to f2 plus view width divided by f horizontally, and f3 to f3 plus
     * view height divided by f vertically, in layout units.
     */
    public final LayoutRect findVisibleRect(View view, ArrayList arrayList, float f, float f2, float f3) {
        LayoutRect layoutRect;
        Iterator it = arrayList.iterator();
        LayoutRect layoutRect2 = null;
        while (it.hasNext()) {
            LayoutRect layoutRect3 = (LayoutRect) it.next();
            int i = layoutRect3.top;
            // A rect is kept when it overlaps the vertical span (inclusive) and its left edge lies
            // strictly before the horizontal end. Example: view width 1000, f 2 and f2 100 give
            // 100 to 600, so a rect at left 50 with width 100 is kept.
            if (i + layoutRect3.height >= f3 && ((float) i) <= (((float) view.getHeight()) / f) + f3) {
                int i2 = layoutRect3.left;
                if (i2 + layoutRect3.width >= f2 && ((float) i2) < (((float) view.getWidth()) / f) + f2) {
                    layoutRect = layoutRect2;
                    if (layoutRect2 == null) {
                        layoutRect = layoutRect3;
                    } else {
                        // Among kept rects, the one whose left edge lies nearest f2 wins;
                        // right-to-left compares right edges with the viewport's right edge
                        // instead. On a tie the earlier rect stays.
                        float abs = Math.abs(layoutRect3.left - f2);
                        float abs2 = Math.abs(layoutRect2.left - f2);
                        if (this.layout.isRightToLeft()) {
                            float width = ((float) view.getWidth()) / f;
                            abs = Math.abs(((float) (layoutRect3.left + layoutRect3.width)) - f2 - width);
                            abs2 = Math.abs(((float) (layoutRect2.left + layoutRect2.width)) - f2 - width);
                        }
                        if (abs < abs2) {
                            layoutRect = layoutRect3;
                        }
                    }
                    layoutRect2 = layoutRect;
                }
            }
        }
        return layoutRect2;
    }

    /**
     * The index is number in left-to-right and number minus 2 in right-to-left. An out-of-range
     * index gives null, so the page isFirst reports gets null.
     */
    public final Page getPrevious() {
        int i = this.number;
        if (this.layout.isRightToLeft()) {
            i = this.number - 2;
        }
        if (i < 0 || i >= this.layout.getPagesOrdered(false).size()) {
            return null;
        }
        return (Page) this.layout.getPagesOrdered(false).get(i);
    }

    /**
     * Mirrors getPrevious: the page isLast reports reaches index -1 or the list size, hence null.
     */
    public final Page getNext() {
        int i = this.number;
        if (!this.layout.isRightToLeft()) {
            i = this.number - 2;
        }
        if (i < 0 || i >= this.layout.getPagesOrdered(false).size()) {
            return null;
        }
        return (Page) this.layout.getPagesOrdered(false).get(i);
    }

    /**
     * Joins ranges with commas, so {3,5,7} gives "3,5,7". An empty array gives an empty string,
     * and a null one throws.
     */
    public final String toIndexString() {
        StringBuilder sb = new StringBuilder();
        boolean z = true;
        for (int i : this.ranges) {
            if (z) {
                z = false;
            } else {
                sb.append(',');
            }
            sb.append(i);
        }
        return sb.toString();
    }

    /**
     * In left-to-right the last page is number 1 and the first is the number equal to the page
     * count; right-to-left reverses this.
     */
    public boolean isLast() {
        if (this.layout.isRightToLeft()) {
            if (this.number == this.layout.getPagesOrdered(false).size()) {
                return true;
            }
            return false;
        } else if (this.number == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFirst() {
        if (this.layout.isRightToLeft()) {
            if (this.number == 1) {
                return true;
            }
            return false;
        } else if (this.number == this.layout.getPagesOrdered(false).size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With an even page count, only the first page qualifies (number 1 in right-to-left, the count
     * otherwise). With an odd count, left-to-right also accepts the count minus 1, so 9 pages
     * accept 9 and 8.
     */
    public final boolean isFacingPair() {
        if (((double) (this.layout.getPagesOrdered(false).size() % 2)) == 0.0d) {
            if (this.layout.isRightToLeft()) {
                if (this.number == 1) {
                    return true;
                }
                return false;
            } else if (this.number == this.layout.getPagesOrdered(false).size()) {
                return true;
            } else {
                return false;
            }
        } else if (this.layout.isRightToLeft()) {
            if (this.number == 1) {
                return true;
            }
            return false;
        } else if (this.number == this.layout.getPagesOrdered(false).size() || this.number + 1 == this.layout.getPagesOrdered(false).size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Combines layout, issue, number, title, section and bounds with the 31 multiplier, with null
     * fields counting 0.
     */
    @Override
    public final int hashCode() {
        int i = (527 + (this.layout != null ? this.layout.hashCode() : 0)) * 31;
        int i2 = ((i + (this.issue != null ? this.issue.hashCode() : 0)) * 31 + this.number) * 31;
        int i3 = (i2 + (this.title != null ? this.title.hashCode() : 0)) * 31;
        int i4 = (i3 + (this.section != null ? this.section.hashCode() : 0)) * 31;
        return i4 + (this.bounds != null ? this.bounds.hashCode() : 0);
    }

    /**
     * Left-to-right puts odd numbers on the left; right-to-left puts even numbers there.
     */
    public final boolean isLeftPage() {
        boolean z;
        if (!this.layout.isRightToLeft()) {
            if (this.number == 1 || this.number % 2 != 0) {
                z = true;
            } else {
                z = false;
            }
            return z;
        }
        if (this.number == 1 || this.number % 2 != 0) {
            return false;
        }
        return true;
    }

    public void showInLayout() {
        this.layout.getIssue().openPage(this.number, true);
    }

    /**
     * The title is shown only when it differs from the number, so page 3 titled "3" prints just
     * "Page 3 ".
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Page ").append(this.number).append(" ")
                .append(!TextUtils.isEmpty(this.title) && !String.valueOf(this.number).equals(this.title) ? this.title : "")
                .append(!TextUtils.isEmpty(this.section) ? " Section=" + this.section : "");
        return sb.append(this.layout != null && this.layout.getIssue() != null ? "From Issue Layout: " + this.layout.getIssue().getDescription() : "")
                .append(this.issue != null ? " From Issue: " + this.issue.getDescription() : "").toString();
    }

    public Page(int i) {
        this.number = i;
    }
}
