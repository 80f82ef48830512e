package app.core.common.base.catalog.model;

import app.catalog.Category;
import app.common.Schedule;

/**
 * A title as the store's cover cells show it: its catalogue facets, its flags and its cover's size
 * (0 until the catalogue or a loaded cover says, then saved with the stored catalogue).
 */
public class PublicationItem {

    public String cid;
    public String title;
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

    /**
     * Whether the title's issues go by their full date; monthly and irregular titles go by month
     * and year (app.common.Schedule). A title without a schedule counts as daily, as the catalogue
     * reads it.
     */
    public static boolean isDaily(Schedule frequency) {
        return frequency != Schedule.Monthly && frequency != Schedule.Irregular;
    }
}
