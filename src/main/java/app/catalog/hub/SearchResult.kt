/*
 * Holds one search's outcome: the filter used, the matching hub items, and the country, category
 * and language lists. The other fields are optional and default to null, zero or false, so callers
 * pass only what applies.
 */
package app.catalog.hub

import app.catalog.Category
import app.catalog.Country
import app.catalog.Language
import app.books.BookCategory
import config.DalraVanConfigurationItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.RegionsInfo

data class SearchResult(
    val filter: NewspaperFilter,
    val newspapers: List<HubItemView<*>>,
    val countries: List<Country>,
    val categories: List<Category>,
    val languages: List<Language>,
    val regions: RegionsInfo? = null,
    val customCategories: List<Category>? = null,
    val bookCategories: List<BookCategory>? = null,
    val offset: Int = 0,
    val hideFilters: Boolean = false,
    val dalraVanConfiguration: DalraVanConfigurationItem? = null,
    // Featured documents follow the titles (BuildHubContent): only in a hot spot's featured search.
    val showFeaturedContent: Boolean = false,
) {
    /**
     * The string labels itself SearchResultVM and omits showFeaturedContent, so logged output
     * never shows that flag, though the generated equals, hashCode and copy still cover it.
     */
    override fun toString(): String =
        "SearchResultVM(filter=$filter, newspapers=$newspapers, countries=$countries, categories=$categories" +
            ", languages=$languages, regions=$regions, customCategories=$customCategories, bookCategories=$bookCategories" +
            ", offset=$offset, hideFilters=$hideFilters, dalraVanConfiguration=$dalraVanConfiguration)"
}
