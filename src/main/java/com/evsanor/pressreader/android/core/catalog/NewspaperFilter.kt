package com.evsanor.pressreader.android.core.catalog

import android.os.Parcel
import android.os.Parcelable
import app.catalog.Category
import app.catalog.Country
import app.catalog.Language
import app.core.common.base.catalog.model.PublicationItem
import app.shared.common.base.core.catalog.order.IssueOrder
import com.evsanor.pressreader.android.core.Service

/**
 * What a catalog list or search asks for: the mode, the facets chosen (country, category,
 * language, region), a keyword and the services to look in. Filters are used as cache keys, so
 * equality covers every criterion but none of the display fields (title, name, analytics key).
 */
class NewspaperFilter @JvmOverloads constructor(
    filter: FilterMode = FilterMode.All,
    var filterString: String? = "",
    sort: SortType = SortType.Title,
    keyword: String? = null,
    var titleId: String? = null,
    var showFavoritesOnly: Boolean = false,
    @JvmField var showAll: Boolean = false,
    var titleIds: List<String>? = null,
    var serviceIds: List<Long> = emptyList()
) : Parcelable, Cloneable {

    @JvmField
    var mode: FilterMode = filter
    // The store screens set the order as a field, under this name.
    @JvmField
    var order: SortType = sort
    var filterOption: Int = 0
    /** The catalog option flags, under the name the category lists read. */
    val options: Int get() = filterOption
    @JvmField
    var limit: Int = 0

    // The store's sections: a limited list shows only its first rows, hideFeatured leaves out the
    // titles the featured row already shows, skipCount drops that many leading items, and hasCount
    // says whether the filter-panel entry that opened the list had any titles.
    @JvmField
    var limited: Boolean = false
    @JvmField
    var sortOrder: IssueOrder? = null
    @JvmField
    var hideFeatured: Boolean = false
    @JvmField
    var skipCount: Int? = null
    @JvmField
    var hasCount: Boolean = false
    /** The filter-panel entry (country, language, category...) the list was opened with. */
    @JvmField
    var item: Any? = null

    // The store lists' own fields (LocalStoreActivity, LocalStoreDetailedList): the search text
    // ([keyword] and [query] are the same value), where the list was opened from, how it groups.
    @JvmField
    var searchText: String? = keyword
    @JvmField
    var columns: Array<String>? = null
    @JvmField
    var localStoreRequest: Boolean = false
    @JvmField
    var favoritesFirst: Boolean = false
    @JvmField
    var fromNavigation: Boolean = false
    @JvmField
    var source: app.core.base.common.shared.model.catalog.FilterSource? = null
    @JvmField
    var path: String? = null
    @JvmField
    var analyticsPath: String? = null
    @JvmField
    var issueCid: String? = null
    @JvmField
    var groupName: String? = null
    @JvmField
    var section: String? = null
    @JvmField
    var selection: Any? = null
    @JvmField
    var offset: Int = 0
    /** Where the reader is, for the lists of titles offered nearby (null: not known). */
    @JvmField
    var location: android.location.Location? = null
    /** The title (or group of titles) the list was opened for. */
    @JvmField
    var publication: app.core.common.base.catalog.model.PublicationItem? = null

    @JvmField
    var country: Country? = null
    @JvmField
    var category: Category? = null
    @JvmField
    var language: Language? = null
    @JvmField
    var region: Category? = null
    var analyticsCategory: CatalogEntry.AnalyticsCategory? = null
    var publicationType: Publication.Type? = null
    var bookParams: BookParams? = null
    var tag: String? = null
    var sourceIds: List<String>? = null

    @JvmField
    var name: String? = null
    var parentName: String? = null
    @JvmField
    var title: String? = null
    /** The analytics key of the list ("category.12", "magazines" ...). */
    @JvmField
    var key: String? = null
    // The store screens assign the services as a field; the ids follow them in key().
    @JvmField
    var services: MutableList<Service> = ArrayList()

    var keyword: String?
        get() = searchText
        set(value) {
            searchText = value
        }

    /** The search text; the same value as [keyword]. */
    var query: String?
        get() = keyword
        set(value) {
            keyword = value
        }

    /** The titles (cids) the filter selects; the same value as [titleIds]. */
    var cids: List<String>?
        get() = titleIds
        set(value) {
            titleIds = value
        }

    /** The mode is what the list filters narrow by. */
    val criteria: FilterMode get() = mode
    val filterType: FilterMode get() = mode

    /** Store rows ask for a short page of titles; a full list clears it. */
    @JvmField
    var compact: Boolean = false
    /** The category a store row shows, by name. */
    @JvmField
    var categoryName: String? = null
    /** Set when the chosen facet carried flags (a featured facet). */
    @JvmField
    var flagged: Boolean = false
    @JvmField
    var catalogConfig: app.di.providers.AppConfiguration.CatalogConfig? = null
    /** Leaves out the titles the featured rows above already show. */
    @JvmField
    var nonFeatured: Boolean = false

    /** The store screens' form: a mode and the catalog option flags. */
    constructor(mode: FilterMode, filterOption: Int) : this(mode) {
        this.filterOption = filterOption
    }

    /** The same, for one kind of title (the store's top newspapers or magazines). */
    constructor(mode: FilterMode, filterOption: Int, kind: PublicationItem.Kind) : this(mode, filterOption) {
        publicationType = Publication.Type.valueOf(kind.name)
    }

    /** The same, for one publication type. */
    constructor(mode: FilterMode, filterOption: Int, type: Publication.Type) : this(mode, filterOption) {
        publicationType = type
    }

    /** A search list: the filter carries search text. */
    fun isSearch(): Boolean = !searchText.isNullOrBlank()

    /** Catalogue lists may be sorted by the reader; the reading lists keep their own order. */
    fun isSortable(): Boolean = mode == FilterMode.All || mode == FilterMode.Favorites

    /** Featured and recent lists come in the catalogue's (or the reader's) own order. */
    fun hasLocalOrder(): Boolean =
        mode == FilterMode.Featured || mode == FilterMode.FeaturedByHotSpot || mode == FilterMode.Recently

    /** The titles offered where the reader is (a hot spot's). */
    fun isLocal(): Boolean = mode == FilterMode.FeaturedByHotSpot

    /** Set on a list pushed over the store's hub (the Conductor page's drill-down). */
    @JvmField
    var drillDown: Boolean = false

    /** The list was built with the catalogue's default order, not one the reader chose. */
    fun hasDefaultSortOrder(): Boolean = order == SortType.Title

    /** No facet narrows the list (search text aside): clearing its search goes back to the hub. */
    fun isDefault(): Boolean =
        mode == FilterMode.All && country == null && category == null && language == null && region == null &&
            publicationType == null && issueCid.isNullOrEmpty()

    val sortType: SortType get() = order
    val analyticsKey: String? get() = key

    fun setSortType(sortType: SortType) {
        order = sortType
    }

    fun getTitle(): String? = title

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setAnalyticsKey(key: String?) {
        this.key = key
    }

    /** Database columns a catalog query needs; null reads them all. */
    fun setColumns(columns: Array<String>?) {
        this.columns = columns
    }

    // The ids travel with the services so that a parcelled filter still names them.
    fun setService(service: Service) {
        setServices(listOf(service))
    }

    fun setServices(services: List<Service>) {
        this.services = ArrayList(services)
        serviceIds = services.map { it.id }
    }

    public override fun clone(): NewspaperFilter {
        val copy = super.clone() as NewspaperFilter
        copy.titleIds = titleIds?.let { ArrayList(it) }
        copy.serviceIds = ArrayList(serviceIds)
        copy.sourceIds = sourceIds?.let { ArrayList(it) }
        copy.services = ArrayList(services)
        copy.bookParams = bookParams?.copy()
        return copy
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewspaperFilter) return false
        return key() == other.key()
    }

    override fun hashCode(): Int = key().hashCode()

    // Facets are compared by their identifiers, as the catalog hands out new instances on reload.
    private fun key(): List<Any?> = listOf(
        mode, order, filterString, keyword, titleId, titleIds, showFavoritesOnly, showAll,
        if (services.isEmpty()) serviceIds else services.map { it.id }, filterOption, limit, country?.isoCode, category?.id, language?.code,
        region?.id, analyticsCategory, publicationType, bookParams, tag, sourceIds
    )

    override fun toString(): String =
        "NewspaperFilter(mode=$mode, sort=$order, keyword=$keyword, titleId=$titleId, titleIds=$titleIds" +
            ", favoritesOnly=$showFavoritesOnly, showAll=$showAll, serviceIds=$serviceIds" +
            ", country=${country?.isoCode}, category=${category?.id}, language=${language?.code}" +
            ", region=${region?.id}, analyticsCategory=$analyticsCategory, publicationType=$publicationType" +
            ", bookParams=$bookParams, tag=$tag, sourceIds=$sourceIds, filterOption=$filterOption, limit=$limit)"

    override fun describeContents(): Int = 0

    // Services are live objects of the service manager and are not parcelled: their ids are.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mode.name)
        dest.writeString(order.name)
        dest.writeString(filterString)
        dest.writeString(keyword)
        dest.writeString(titleId)
        dest.writeStringList(titleIds)
        dest.writeInt(if (showFavoritesOnly) 1 else 0)
        dest.writeInt(if (showAll) 1 else 0)
        dest.writeLongArray((if (services.isEmpty()) serviceIds else services.map { it.id }).toLongArray())
        dest.writeInt(filterOption)
        dest.writeInt(limit)
        val country = country
        dest.writeInt(if (country != null) 1 else 0)
        if (country != null) {
            dest.writeLong(country.updatedAt)
            dest.writeString(country.countryName)
            dest.writeString(country.isoCode)
        }
        writeCategory(dest, category)
        val language = language
        dest.writeInt(if (language != null) 1 else 0)
        if (language != null) {
            dest.writeString(language.displayName)
            dest.writeString(language.code)
        }
        writeCategory(dest, region)
        dest.writeString(analyticsCategory?.name)
        dest.writeString(publicationType?.name)
        dest.writeParcelable(bookParams, flags)
        dest.writeString(tag)
        dest.writeStringList(sourceIds)
        dest.writeString(name)
        dest.writeString(parentName)
        dest.writeString(title)
        dest.writeString(key)
        dest.writeStringArray(columns)
    }

    private constructor(parcel: Parcel) : this() {
        mode = FilterMode.valueOf(parcel.readString()!!)
        order = SortType.valueOf(parcel.readString()!!)
        filterString = parcel.readString()
        keyword = parcel.readString()
        titleId = parcel.readString()
        titleIds = parcel.createStringArrayList()
        showFavoritesOnly = parcel.readInt() != 0
        showAll = parcel.readInt() != 0
        serviceIds = parcel.createLongArray()?.toList() ?: emptyList()
        filterOption = parcel.readInt()
        limit = parcel.readInt()
        if (parcel.readInt() != 0) {
            country = Country(parcel.readLong(), parcel.readString(), parcel.readString())
        }
        category = readCategory(parcel)
        if (parcel.readInt() != 0) {
            language = Language(parcel.readString(), parcel.readString())
        }
        region = readCategory(parcel)
        analyticsCategory = parcel.readString()?.let { CatalogEntry.AnalyticsCategory.valueOf(it) }
        publicationType = parcel.readString()?.let { Publication.Type.valueOf(it) }
        bookParams = parcel.readParcelable(BookParams::class.java.classLoader)
        tag = parcel.readString()
        sourceIds = parcel.createStringArrayList()
        name = parcel.readString()
        parentName = parcel.readString()
        title = parcel.readString()
        key = parcel.readString()
        columns = parcel.createStringArray()
    }

    enum class FilterMode {
        All, Featured, FeaturedByHotSpot, Favorites, Recently, Downloaded, LatestIssueDates,
        // The store's sections: free titles, the library's purchase advice, and the titles of a
        // linked (non-main) service, optionally with their issue dates.
        Free, PurchaseAdvices, LinkedService, LinkedServiceWithDates
    }

    /** The store screens name the modes under this name. */
    object Mode {
        @JvmField val All = FilterMode.All
        @JvmField val Featured = FilterMode.Featured
        @JvmField val Favorites = FilterMode.Favorites
        @JvmField val Recently = FilterMode.Recently
        @JvmField val Downloaded = FilterMode.Downloaded
        @JvmField val Free = FilterMode.Free
        @JvmField val PurchaseAdvices = FilterMode.PurchaseAdvices
        @JvmField val LinkedService = FilterMode.LinkedService
        @JvmField val LinkedServiceWithDates = FilterMode.LinkedServiceWithDates
    }

    enum class SortType {
        // FeaturedOrder keeps the catalogue's featured order.
        Title, Date, Rate, FeaturedOrder
    }

    /** The store screens name the sort orders under this name. */
    object Order {
        @JvmField val Date = SortType.Date
        @JvmField val Rate = SortType.Rate
        @JvmField val FeaturedOrder = SortType.FeaturedOrder
    }

    /**
     * Book catalog criteria. The facet values are the numeric ids the books service expects, kept
     * as text as the facet lists give them.
     */
    data class BookParams(
        val mode: Mode,
        var country: String? = null,
        var language: String? = null,
        var category: String? = null,
        var typeId: String? = null,
        var typeName: String? = null
    ) : Parcelable {

        enum class Mode { FEATURED, NEWS_RELEASES, JUST_ADDED, ALL }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(mode.name)
            dest.writeString(country)
            dest.writeString(language)
            dest.writeString(category)
            dest.writeString(typeId)
            dest.writeString(typeName)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BookParams> {
                override fun createFromParcel(parcel: Parcel) = BookParams(
                    Mode.valueOf(parcel.readString()!!), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString()
                )

                override fun newArray(size: Int): Array<BookParams?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewspaperFilter> {
            override fun createFromParcel(parcel: Parcel) = NewspaperFilter(parcel)

            override fun newArray(size: Int): Array<NewspaperFilter?> = arrayOfNulls(size)
        }

        private fun writeCategory(dest: Parcel, category: Category?) {
            dest.writeInt(if (category != null) 1 else 0)
            if (category != null) {
                dest.writeString(category.id)
                dest.writeString(category.name)
                dest.writeString(category.displayName)
                dest.writeString(category.slug)
                dest.writeInt(category.depth)
                dest.writeInt(category.order)
                dest.writeLong(category.updatedAt)
            }
        }

        private fun readCategory(parcel: Parcel): Category? {
            if (parcel.readInt() == 0) return null
            return Category(parcel.readString(), parcel.readString()!!).apply {
                displayName = parcel.readString()!!
                slug = parcel.readString()!!
                depth = parcel.readInt()
                order = parcel.readInt()
                updatedAt = parcel.readLong()
            }
        }
    }
}
