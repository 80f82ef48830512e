package app.base.core.common.services.catalog;

import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

import app.catalog.Category;
import app.catalog.Country;

/**
 * A title of the catalogue as an order page names it: its name, its region and its title.
 */
public class PublicationItem {
    /** Where a title is published; the catalogue's region, or the title's country without one. */
    public static final class Region {
        public final String name;

        public Region(String name) {
            this.name = name;
        }
    }

    public final String cid;
    public final String name;
    public final String title;
    public final Region region;

    public PublicationItem(String cid, String name, String title, Region region) {
        this.cid = cid;
        this.name = name;
        this.title = title;
        this.region = region;
    }

    public String getName() {
        return name;
    }

    /** A catalogue row without a name goes by its title. */
    public static PublicationItem from(CatalogEntry entry) {
        String region = "";
        if (entry.regions != null && !entry.regions.isEmpty()) {
            Category first = entry.regions.get(0);
            region = first.name;
        } else if (entry.countries != null && !entry.countries.isEmpty()) {
            Country first = entry.countries.get(0);
            region = first.countryName;
        }
        String title = entry.title != null ? entry.title : entry.name;
        return new PublicationItem(entry.cid, entry.name != null ? entry.name : title, title, new Region(region != null ? region : ""));
    }
}
