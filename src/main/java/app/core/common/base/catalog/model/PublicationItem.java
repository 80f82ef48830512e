package app.core.common.base.catalog.model;

import app.catalog.Category;
import app.common.Schedule;

import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

/**
 * A title as the store's cover cells show it: its catalogue facets, its flags and its cover's size
 * (0 until the catalogue or a loaded cover says, then saved with the stored catalogue).
 */
public class PublicationItem {

    /** The kinds of title the store's top sections list. */
    public enum Kind {
        Newspaper, Magazine
    }

    /** The catalogue's id of the title; the cid when the catalogue gives none. */
    public String id;
    public String cid;
    public String title;
    /** A group of titles (one title's editions) shown as one cell; opening it lists the group by groupName. */
    public boolean isGroup;
    public String groupName;
    public String analyticsKey;
    public Schedule frequency;
    public Category category;
    public Category region;
    public boolean available = true;
    public boolean free;
    public boolean smartAvailable;
    public boolean hideDate;
    public int supplementCount;
    public int imageWidth;
    public int imageHeight;
    // The issue meant (a title's latest one, or the one asked for).
    public java.util.Date issueDate;

    /**
     * Whether the title's issues go by their full date; monthly and irregular titles go by month
     * and year (app.common.Schedule). A title without a schedule counts as daily, as the catalogue
     * reads it.
     */
    public static boolean isDaily(Schedule frequency) {
        return frequency != Schedule.Monthly && frequency != Schedule.Irregular;
    }

    // The library cells' name of the same test.
    public static boolean hasValidDate(Schedule frequency) {
        return isDaily(frequency);
    }

    /** A catalogue row as the store shows it: its first category and region, its cover's size. */
    public static PublicationItem from(CatalogEntry entry) {
        PublicationItem item = new PublicationItem();
        item.cid = entry.cid;
        item.id = entry.id != null ? entry.id : entry.cid;
        item.title = entry.title != null ? entry.title : entry.name;
        item.analyticsKey = entry.cid;
        item.frequency = CatalogEntry.parseSchedule(entry.schedule);
        item.category = entry.categories != null && !entry.categories.isEmpty() ? entry.categories.get(0) : null;
        item.region = entry.regions != null && !entry.regions.isEmpty() ? entry.regions.get(0) : null;
        item.free = entry.free;
        item.smartAvailable = entry.smartEnabled;
        item.imageWidth = entry.previewWidth;
        item.imageHeight = entry.previewHeight;
        return item;
    }

    /** Library issues (downloaded or advised) as store cells: the title of each, at its issue's date. */
    public static java.util.List<PublicationItem> fromIssues(java.util.Collection<app.issue.parse.MyLibraryItem> issues) {
        java.util.List<PublicationItem> items = new java.util.ArrayList<>();
        for (app.issue.parse.MyLibraryItem issue : issues) {
            PublicationItem item = new PublicationItem();
            item.cid = issue.getCid();
            item.id = item.cid;
            item.title = issue.getTitle();
            item.analyticsKey = item.cid;
            item.issueDate = issue.getIssueDate();
            items.add(item);
        }
        return items;
    }
}
