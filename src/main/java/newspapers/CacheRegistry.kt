package newspapers

import app.content.TopLevelFilter
import android.util.LruCache
import app.catalog.Category
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import kj.NewspaperProvider

/**
 * Process-wide holder of the local store's current filter and the top-level filters built from it.
 */
class CacheRegistry private constructor() {

    /** Categories loaded per filter, shared by the lists that show the same filter. */
    @JvmField
    val entries = LruCache<NewspaperFilter, List<Category>>(16)

    // A catalogue reset empties the registry's caches one by one; the categories per filter are the
    // only cache the store lists fill, so all three names reach it.
    val primaryCache: LruCache<NewspaperFilter, List<Category>> get() = entries
    val secondaryCache: LruCache<NewspaperFilter, List<Category>> get() = entries
    val tertiaryCache: LruCache<NewspaperFilter, List<Category>> get() = entries

    /** The catalogue the entries are loaded from. */
    val loader: NewspaperProvider get() = AppContainer.getInstance().accountProvider

    /** Makes [newspaperFilter] the filter the local store lists are loaded for. */
    fun load(newspaperFilter: NewspaperFilter) {
        filter = newspaperFilter
    }

    /**
     * All titles, then one entry per publication type; books only when [booksAvailable]. Without
     * [includeAllServices] the base filter keeps its own services.
     */
    fun getFilters(base: NewspaperFilter, includeAllServices: Boolean, booksAvailable: Boolean): List<TopLevelFilter> {
        val all = base.clone()
        if (includeAllServices) {
            all.setServices(AppContainer.getInstance().appProvider.services)
        }
        val result = ArrayList<TopLevelFilter>()
        result.add(TopLevelFilter(null, all))
        for (type in Publication.Type.values()) {
            if (type == Publication.Type.Book && !booksAvailable) continue
            val typed = all.clone()
            typed.publicationType = type
            result.add(TopLevelFilter(type, typed))
        }
        return result
    }

    companion object {
        private val instance = CacheRegistry()

        /** The filter last passed to load; null before the local store loaded any. */
        @JvmField
        var filter: NewspaperFilter? = null

        @JvmStatic
        fun getInstance(): CacheRegistry = instance
    }
}
