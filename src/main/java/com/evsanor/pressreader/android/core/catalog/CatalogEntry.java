package com.evsanor.pressreader.android.core.catalog;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.catalog.Category;
import app.catalog.Country;
import app.catalog.ImageSizeInfo;
import app.catalog.Language;
import app.common.IssueDetails;

/**
 * One title of a service's catalog. The catalog update fills it from the newspaper elements of the
 * catalog XML, the issue update from the "cids" JSON; the fields stay public because both parsers
 * and the database writer set them directly.
 */
public final class CatalogEntry implements IssueDetails {
    public long serviceId;
    public String cid;
    public String id;
    public String name;
    public String title;
    public String description;
    public String slug;
    public String year;
    public String issueCode;
    public String contentId;
    public String referenceId;
    public String parentName;
    public String parentCid;
    public List<String> parentCids;
    public String regionalParentCid;
    public String regionalParentName;
    public String supplementName;
    public String alternativeNames;
    public String media;
    public String schedule;
    public Type type = Type.Newspaper;

    public boolean readingAllowed;
    public boolean printingAllowed;
    public boolean exportAllowed;
    public boolean smartEnabled;
    public boolean rightToLeft;
    public boolean subscribed;
    public boolean favorite;
    public boolean free;
    public boolean flagged;
    public boolean languageSupported;
    public boolean isFeatured;
    // Position in the catalog's featured list, null when the title is not featured.
    public Integer featuredIndex;
    public long index;

    public int imageBackgroundColor = -1;
    public int rate;
    public int previewWidth;
    public int previewHeight;
    public int width;
    public int height;
    public int resultCount;

    public String countryIsoCode;
    public String languageIsoCode;
    public Language language;
    public List<Category> categories;
    public List<Country> countries;
    public List<Category> regions;

    public Date date;
    public Date latestDate;

    /**
     * The feed's name for the date of the title's newest issue; unknown counts as the earliest
     * date, so no stored issue is taken as older than it.
     */
    public Date getLatestIssueDate() {
        return latestDate != null ? latestDate : new Date(0L);
    }
    /** The date of the title's newest issue; null when the catalogue gave none. */
    public Date getLastIssue() {
        return latestDate;
    }
    public Date activatedDate;
    public Date activationDate;
    public int issueVersion;
    public String expungeVersion;
    public int layoutVersion;
    public int radioDisabled;
    public int soundDisabled;

    public ImageSizeInfo masthead;
    public String coverPath;
    public IssueDetails nightEdition;
    /** A document's stored draft (what opens it without the catalogue); null for other titles. */
    public app.drafts.Draft.DraftData documentDraft;

    /**
     * The catalogue's schedule text ("daily", "weekly", "monthly", "irregular"; any case) as a
     * Schedule; a missing or unknown text counts as daily.
     */
    public static app.common.Schedule parseSchedule(String schedule) {
        if (schedule != null) {
            for (app.common.Schedule value : app.common.Schedule.values()) {
                if (value.name().equalsIgnoreCase(schedule.trim())) {
                    return value;
                }
            }
        }
        return app.common.Schedule.Daily;
    }

    /** An entry describing a downloaded issue, for trackers that take catalogue entries. */
    public static CatalogEntry from(app.issue.parse.MyLibraryItem issue) {
        CatalogEntry entry = new CatalogEntry();
        entry.cid = issue.cid;
        entry.title = issue.title;
        entry.name = issue.title;
        entry.date = issue.issueDate;
        entry.latestDate = issue.issueDate;
        return entry;
    }

    /** A catalog row for a featured draft: a copy, so the draft kept by its repository stays unchanged. */
    public static CatalogEntry create(CatalogEntry draft) {
        CatalogEntry entry = new CatalogEntry();
        entry.serviceId = draft.serviceId;
        entry.cid = draft.cid;
        entry.id = draft.id;
        entry.name = draft.name;
        entry.title = draft.title;
        entry.type = draft.type;
        entry.date = draft.date;
        entry.latestDate = draft.latestDate;
        entry.isFeatured = true;
        entry.featuredIndex = draft.featuredIndex;
        return entry;
    }

    /** A document of a service's collection as a catalogue row (stored items find it by its id, the cid). */
    public static CatalogEntry create(app.documents.Documents.Document document) {
        CatalogEntry entry = new CatalogEntry();
        entry.cid = document.getCid();
        entry.id = document.getCid();
        entry.title = document.getTitle();
        entry.name = document.getTitle();
        entry.description = document.getDescription();
        entry.type = Type.Document;
        return entry;
    }

    public String getCid() {
        return cid;
    }

    // As issue details (what the cover presenters take), a title stands for its latest issue.

    @Override
    public Date getIssueDate() {
        return latestDate != null ? latestDate : date;
    }

    @Override
    public boolean isFree() {
        return free;
    }

    @Override
    public boolean isSponsored() {
        return isFeatured;
    }

    @Override
    public String getPreviewUrl() {
        return coverPath;
    }

    @Override
    public String getSchedule() {
        return schedule;
    }

    @Override
    public boolean isRadioSupported() {
        return radioDisabled == 0;
    }

    @Override
    public boolean hasSupplements() {
        return false;
    }

    @Override
    public boolean getEnableSmart() {
        return smartEnabled;
    }

    @Override
    public String getExpungeVersion() {
        return expungeVersion;
    }

    @Override
    public int getIssueVersion() {
        return issueVersion;
    }

    // A title naming itself as parent is not a supplement (as CatalogFilters reads it).
    public boolean isSupplement() {
        return parentCid != null && !parentCid.isEmpty() && !parentCid.equals(cid);
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * The catalog XML names a title, the user bundles only give it a name: each falls back to the
     * other so either source can be shown.
     */
    public String getTitle() {
        return TextUtils.isEmpty(title) ? name : title;
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? title : name;
    }

    public AnalyticsCategory getAnalyticsCategory() {
        return type == null ? AnalyticsCategory.Newspaper : type.category;
    }

    public AnalyticsCategory getCategory() {
        return getAnalyticsCategory();
    }

    /**
     * What the entry can be filtered by: its categories, then its countries, then its regions.
     */
    public List<Object> getFilters() {
        List<Object> filters = new ArrayList<>();
        if (categories != null) filters.addAll(categories);
        if (countries != null) filters.addAll(countries);
        if (regions != null) filters.addAll(regions);
        return filters;
    }

    public static String typeName(Type type) {
        return type == null ? null : type.name();
    }

    /**
     * Display names of catalog filters, in order; items without a name are skipped.
     */
    public static List<String> toNames(List<?> filters) {
        if (filters == null || filters.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> names = new ArrayList<>(filters.size());
        for (Object filter : filters) {
            String name = null;
            if (filter instanceof Category) {
                name = ((Category) filter).name;
            } else if (filter instanceof Country) {
                name = ((Country) filter).countryName;
            } else if (filter instanceof Language) {
                name = ((Language) filter).displayName;
            } else if (filter instanceof String) {
                name = (String) filter;
            }
            if (!TextUtils.isEmpty(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * The services whose catalog carries this title: the one it was read from, while that service
     * is still known; empty otherwise.
     */
    public List<com.evsanor.pressreader.android.core.Service> getServices() {
        com.evsanor.pressreader.android.core.Service service =
                app.di2.AppContainer.getInstance().getAppProvider().findById(serviceId);
        return service == null ? Collections.<com.evsanor.pressreader.android.core.Service>emptyList()
                : Collections.singletonList(service);
    }

    /** The name of the service the title was read from; null once that service is gone. */
    public String getServiceName() {
        List<com.evsanor.pressreader.android.core.Service> services = getServices();
        return services.isEmpty() ? null : services.get(0).name;
    }

    // Cids are lowercased by the parsers, so equal titles of one service compare equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CatalogEntry)) return false;
        CatalogEntry other = (CatalogEntry) o;
        return serviceId == other.serviceId && TextUtils.equals(cid, other.cid);
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(serviceId) + (cid == null ? 0 : cid.hashCode());
    }

    @Override
    public String toString() {
        return "CatalogEntry{" + cid + ", " + getTitle() + "}";
    }

    /**
     * The catalog's "type" attribute; each type reports under its analytics category.
     */
    public enum Type {
        Newspaper(AnalyticsCategory.Newspaper),
        Magazine(AnalyticsCategory.Magazine),
        Book(AnalyticsCategory.Book),
        Document(AnalyticsCategory.Document);

        final AnalyticsCategory category;

        Type(AnalyticsCategory category) {
            this.category = category;
        }

        /**
         * Matches the attribute without regard to case; unknown or missing values are newspapers.
         */
        public static Type parse(String value) {
            if (!TextUtils.isEmpty(value)) {
                for (Type type : values()) {
                    if (type.name().equalsIgnoreCase(value.trim())) {
                        return type;
                    }
                }
            }
            return Newspaper;
        }
    }

    /**
     * The content category sent with analytics events.
     */
    public enum AnalyticsCategory {
        Newspaper, Magazine, Book, Document;

        public String getAnalyticsName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
