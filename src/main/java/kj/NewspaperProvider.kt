package kj

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.catalog.Category
import app.catalog.Country
import app.catalog.Language
import app.common.NullableHolder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap

/**
 * The catalogue store: the CatalogEntry rows of each service, kept in memory for lookups and
 * written through to the "newspapers" table of the database the catalogue sync hands in.
 */
class NewspaperProvider(private val serviceManager: ServiceManager) {

    /** The services the entries belong to; the order helper finds a row's service by its id here. */
    val serviceCache: ServiceManager get() = serviceManager

    // service id -> (cid -> entry), insertion order kept so a service's rows stay in catalogue order
    private val entries = ConcurrentHashMap<Long, LinkedHashMap<String, CatalogEntry>>()

    init {
        // The latest issues arrive after the titles (CatalogManager.saveItems writes them to the
        // table); the rows in memory take them too, so screens see each title's latest issue.
        events.EventBus.observe(events.CatalogItemsUpdated::class.java)
            .subscribe { applyLatest(it.catalog.service.id, it.items) }
    }

    private fun applyLatest(serviceId: Long, items: List<Newspaper>) {
        val rows = rows(serviceId) ?: return
        synchronized(rows) {
            for (item in items) {
                val entry = rows[item.cid ?: continue] ?: continue
                // A stored newer date is kept, as the catalogue load keeps it.
                if (item.dateLatest != null && (entry.latestDate == null || entry.latestDate.before(item.dateLatest))) {
                    entry.latestDate = item.dateLatest
                }
                if (item.dateActivated != null) entry.activatedDate = item.dateActivated
            }
        }
    }

    /** A null service means the current one; with none current, every service is searched. */
    fun findCatalogEntry(service: Service?, cid: String?): CatalogEntry? {
        if (cid == null) return null
        val target = service ?: serviceManager.getCurrentService()
        if (target != null) {
            return rows(target.id)?.let { synchronized(it) { it[cid] } }
        }
        for (rows in entries.values) {
            synchronized(rows) { rows[cid] }?.let { return it }
        }
        return null
    }

    /** The catalogue of a service in catalogue order; a null service means the current one. */
    fun entries(service: Service?): List<CatalogEntry> {
        val target = service ?: serviceManager.getCurrentService() ?: return emptyList()
        return rows(target.id)?.let { synchronized(it) { ArrayList(it.values) } } ?: emptyList()
    }

    // Callers name the same lookup under several names.
    fun findEntry(service: Service?, cid: String?): CatalogEntry? = findCatalogEntry(service, cid)
    fun findEntryById(service: Service?, cid: String?): CatalogEntry? = findCatalogEntry(service, cid)
    fun getCatalogEntry(service: Service?, cid: String?): CatalogEntry? = findCatalogEntry(service, cid)
    fun getEntry(service: Service?, cid: String?): CatalogEntry? = findCatalogEntry(service, cid)
    fun getNewspaper(service: Service?, cid: String?): CatalogEntry? = findCatalogEntry(service, cid)
    fun findNewspaper(service: Service?, cid: String?): CatalogEntry? = findCatalogEntry(service, cid)

    /** The current service's title of cid as an order page names it; null when not in the catalogue. */
    // A title as the older windows take it, with its latest issue's date.
    fun findByCid(cid: String?): app.core.common.base.catalog.model.PublicationItem? =
        findCatalogEntry(null, cid)?.let { entry ->
            app.core.common.base.catalog.model.PublicationItem.from(entry).also { it.issueDate = entry.latestDate ?: entry.date }
        }

    fun findIssue(cid: String?): app.base.core.common.services.catalog.PublicationItem? =
        findCatalogEntry(null, cid)?.let { app.base.core.common.services.catalog.PublicationItem.from(it) }

    /** As loadIssues: OpenNewspaperConsumer takes an empty holder as "not in the catalogue". */
    fun loadCatalogEntry(cid: String?): Single<NullableHolder<CatalogEntry>> = loadIssues(cid)

    /**
     * The current service's entry of cid, read on subscription; a cid not in the catalogue gives
     * an empty holder, not an error (the gift and publication cards just keep what they show).
     */
    fun loadIssues(cid: String?): Single<NullableHolder<CatalogEntry>> =
        Single.fromCallable { NullableHolder(findCatalogEntry(null, cid)) }

    // The publication card names the same lookup load(id).
    fun load(cid: String?): Single<NullableHolder<CatalogEntry>> = loadIssues(cid)

    /**
     * The titles of the filter's services that it selects (its titleId or titleIds; favourites
     * only when it says so), as rows of the issue lists, in the filter's sort order. RxJava 3, for
     * the issue list repository.
     */
    fun load(filter: NewspaperFilter): io.reactivex.rxjava3.core.Single<List<Newspaper>> =
        io.reactivex.rxjava3.core.Single.fromCallable {
            val titleIds = filter.titleId?.let { listOf(it) } ?: filter.titleIds.orEmpty()
            val selected = filter.serviceIds.flatMap { serviceId ->
                rows(serviceId)?.let { synchronized(it) { it.values.toList() } }.orEmpty()
            }.filter { entry ->
                (titleIds.isEmpty() || entry.cid in titleIds) && (!filter.showFavoritesOnly || entry.favorite)
            }
            val sorted = when (filter.sortType) {
                NewspaperFilter.SortType.Title -> selected.sortedBy { it.name.orEmpty().lowercase() }
                NewspaperFilter.SortType.Date -> selected.sortedByDescending { it.latestDate ?: it.date }
                NewspaperFilter.SortType.Rate -> selected.sortedByDescending { it.rate }
                // The featured order is the catalogue's own.
                NewspaperFilter.SortType.FeaturedOrder -> selected
            }
            sorted.map { entry ->
                Newspaper().apply {
                    cid = entry.cid
                    date = entry.date ?: entry.latestDate
                    dateLatest = entry.latestDate
                    dateActivated = entry.activatedDate
                    issueVersion = entry.issueVersion
                    expungeVersion = entry.expungeVersion
                    layoutVersion = entry.layoutVersion
                    previewWidth = entry.previewWidth
                    previewHeight = entry.previewHeight
                }
            }
        }

    /**
     * The catalogue entries of the filter's services (the current one when it names none) that
     * its country, language, category, publication type and search text select. The publications
     * search works on these; the lists below are what that search offers to narrow it further.
     */
    fun getNewspapers(filter: NewspaperFilter): Single<List<CatalogEntry>> = Single.fromCallable { matching(filter) }

    // The name the catalogue loaders (CatalogLoader) call it by.
    fun loadNewspapers(filter: NewspaperFilter): Single<List<CatalogEntry>> = getNewspapers(filter)

    /**
     * The store lists' load: the titles the filter selects as cover items, in the filter's order
     * (favourites first when it asks so).
     */
    fun loadPublications(filter: NewspaperFilter): Single<List<app.core.common.base.catalog.model.PublicationItem>> =
        Single.fromCallable {
            val selected = matching(filter)
            val sorted = when (filter.order) {
                NewspaperFilter.SortType.Date -> selected.sortedByDescending { it.latestDate ?: it.date }
                NewspaperFilter.SortType.Rate -> selected.sortedByDescending { it.rate }
                NewspaperFilter.SortType.Title -> selected.sortedBy { it.name.orEmpty().lowercase() }
                else -> selected
            }
            val ordered = if (filter.favoritesFirst) sorted.sortedByDescending { it.favorite } else sorted
            ordered.map { app.core.common.base.catalog.model.PublicationItem.from(it) }
        }

    /** The countries of the titles the filter selects, by name. */
    fun getHistory(filter: NewspaperFilter): List<Country> =
        matching(filter).flatMap { it.countries.orEmpty() }.distinctBy { it.isoCode }.sortedBy { it.countryName.orEmpty() }

    /** The languages of the titles the filter selects, by name. */
    fun getRecommendations(filter: NewspaperFilter): List<Language> =
        matching(filter).mapNotNull { it.language }.distinctBy { it.code }.sortedBy { it.displayName.orEmpty() }

    /**
     * Categories of the titles the filter selects. With regions, the regions of its country below
     * the filter's region (the top level when it has none); with local, the categories of titles
     * of the filter's country only; otherwise every category.
     */
    fun getItems(filter: NewspaperFilter, regions: Boolean, local: Boolean): List<Category> {
        val titles = matching(filter)
        val categories = when {
            regions -> titles.flatMap { it.regions.orEmpty() }
                .filter { region -> filter.category?.let { region.parent?.id == it.id } ?: (region.parent == null) }
            local -> filter.country?.let { country ->
                titles.filter { entry -> entry.countries.orEmpty().any { it.isoCode == country.isoCode } }
                    .flatMap { it.categories.orEmpty() }
            }.orEmpty()
            else -> titles.flatMap { it.categories.orEmpty() }
        }
        return ArrayList(categories.distinctBy { it.id ?: it.name }.sortedBy { it.order })
    }

    // The store screen's synchronous reads (it runs them in its own background tasks).

    /** How many titles the services' catalogues hold. */
    fun countPublications(services: List<Service>): Int = services.sumOf { entries(it).size }

    /** The titles the filter selects, as cover items; a recent-titles filter keeps the catalogue's latest first. */
    fun getPublications(filter: NewspaperFilter, limit: Int?): List<app.core.common.base.catalog.model.PublicationItem> {
        val selected = matching(filter).let { list ->
            if (filter.mode == NewspaperFilter.FilterMode.Recently) list.filter { it.latestDate != null }.sortedByDescending { it.latestDate } else list
        }
        return (if (limit != null && limit > 0) selected.take(limit) else selected)
            .map { app.core.common.base.catalog.model.PublicationItem.from(it) }
    }

    fun findPublications(filter: NewspaperFilter): List<app.core.common.base.catalog.model.PublicationItem> = getPublications(filter, null)

    /** The regions (regions) or categories a filter can be narrowed by, as the store's options. */
    fun getOptions(filter: NewspaperFilter, regions: Boolean): List<app.core.common.base.support.catalog.FilterOption> =
        getItems(filter, regions, false).map { app.core.common.base.support.catalog.FilterOption(it) }

    private fun matching(filter: NewspaperFilter): List<CatalogEntry> {
        val services = filter.services.ifEmpty { listOfNotNull(serviceManager.getCurrentService()) }
        val query = filter.query?.trim()?.lowercase().orEmpty()
        return services.flatMap { entries(it) }.filter { entry ->
            (query.isEmpty() || entry.title.orEmpty().lowercase().contains(query) || entry.name.orEmpty().lowercase().contains(query)) &&
                (filter.country == null || entry.countries.orEmpty().any { it.isoCode == filter.country?.isoCode }) &&
                (filter.language == null || entry.language?.code == filter.language?.code) &&
                (filter.category == null || entry.categories.orEmpty().any { it.id == filter.category?.id } ||
                    entry.regions.orEmpty().any { it.id == filter.category?.id }) &&
                (filter.publicationType == null || entry.type?.name == filter.publicationType?.name) &&
                (!filter.showFavoritesOnly || entry.favorite)
        }
    }

    /** Looks an entry up by its id (search results carry the id, not always the cid). */
    fun fetchCatalogItem(id: String?): Single<CatalogEntry> = Single.fromCallable {
        findById(id) ?: findCatalogEntry(null, id)
            ?: throw NoSuchElementException("No catalog entry for id $id")
    }

    /**
     * Replaces the stored rows of the entries' services. The caller owns the transaction on db.
     */
    fun saveEntries(db: SQLiteDatabase?, newspapers: List<CatalogEntry>?) {
        if (newspapers == null) return
        if (db != null) {
            createTable(db)
            val values = ContentValues()
            for (entry in newspapers) {
                if (entry.cid == null) continue
                values.clear()
                values.put("service_id", entry.serviceId)
                values.put("cid", entry.cid)
                values.put("id", entry.id)
                values.put("title", entry.title)
                values.put("name", entry.name)
                values.put("slug", entry.slug)
                values.put("type", CatalogEntry.typeName(entry.type))
                values.put("issue_code", entry.issueCode)
                values.put("parent_cid", entry.parentCid)
                values.put("country_iso", entry.countryIsoCode)
                values.put("language_iso", entry.languageIsoCode)
                values.put("date_latest", entry.latestDate?.time)
                values.put("date_activated", entry.activatedDate?.time)
                values.put("issue_version", entry.issueVersion)
                values.put("expunge_version", entry.expungeVersion)
                values.put("layout_version", entry.layoutVersion)
                values.put("radio_disabled", entry.radioDisabled)
                values.put("preview_width", entry.previewWidth)
                values.put("preview_height", entry.previewHeight)
                values.put("sort_order", entry.index)
                db.insertWithOnConflict("newspapers", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
        // Each service's map is rebuilt so that rows the new catalogue dropped disappear.
        val byService = LinkedHashMap<Long, LinkedHashMap<String, CatalogEntry>>()
        for (entry in newspapers) {
            val cid = entry.cid ?: continue
            byService.getOrPut(entry.serviceId) { LinkedHashMap() }[cid] = entry
        }
        entries.putAll(byService)
    }

    /** Records a publication's place in the catalogue order (Int.MAX_VALUE sorts last). */
    fun updateOrder(db: SQLiteDatabase?, serviceId: Long, cid: String?, order: Int) {
        if (cid == null) return
        rows(serviceId)?.let { synchronized(it) { it[cid] } }?.index = order.toLong()
        updateColumn(db, "sort_order", serviceId, cid, order)
    }

    /** Records a supplement's place among its parent's supplements. */
    fun updateSupplementOrder(db: SQLiteDatabase?, serviceId: Long, cid: String?, order: Int) {
        if (cid == null) return
        updateColumn(db, "supplement_order", serviceId, cid, order)
    }

    private fun updateColumn(db: SQLiteDatabase?, column: String, serviceId: Long, cid: String, value: Int) {
        if (db == null) return
        createTable(db)
        val values = ContentValues()
        values.put(column, value)
        db.update("newspapers", values, "cid=? AND service_id=?", arrayOf(cid, serviceId.toString()))
    }

    private fun findById(id: String?): CatalogEntry? {
        if (id == null) return null
        for (rows in entries.values) {
            synchronized(rows) { rows.values.firstOrNull { it.id == id } }?.let { return it }
        }
        return null
    }

    private fun rows(serviceId: Long): LinkedHashMap<String, CatalogEntry>? = entries[serviceId]

    private fun createTable(db: SQLiteDatabase) {
        // The first commit reads and updates this table but ships no schema; the columns are the
        // ones its readers (catalogue sync, order helper) name, plus those the lookups here need.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS newspapers (" +
                "service_id INTEGER NOT NULL, cid TEXT NOT NULL, id TEXT, title TEXT, name TEXT, " +
                "slug TEXT, type TEXT, issue_code TEXT, parent_cid TEXT, country_iso TEXT, " +
                "language_iso TEXT, date_latest INTEGER, date_activated INTEGER, issue_version INTEGER, " +
                "expunge_version TEXT, layout_version INTEGER, radio_disabled INTEGER, " +
                "preview_width INTEGER, preview_height INTEGER, sort_order INTEGER, " +
                "supplement_order INTEGER, UNIQUE(service_id, cid))"
        )
    }
}
