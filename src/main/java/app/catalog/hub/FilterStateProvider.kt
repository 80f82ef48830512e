/*
 * Declares a CategoryModel that also exposes its filter options through a MutableLiveData of
 * FilterData. FilterData bundles category, country and language lists with optional regions and
 * top-level filters. It compares by value, so two snapshots holding equal contents are treated as
 * equal.
 */
package app.catalog.hub

import androidx.lifecycle.MutableLiveData
import app.catalog.Category
import app.catalog.Country
import app.catalog.Language
import app.content.TopLevelFilter
import com.evsanor.pressreader.android.publications.model.RegionsInfo

interface FilterStateProvider : CategoryModel {
    fun getLiveData(): MutableLiveData<FilterData>

    class FilterData(
        val categories: List<Category>,
        val countries: List<Country>,
        val languages: List<Language>,
        val regions: RegionsInfo?,
        val topLevelFilters: List<TopLevelFilter>?,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FilterData) return false

            if (categories != other.categories) return false
            if (countries != other.countries) return false
            if (languages != other.languages) return false
            if (regions != other.regions) return false
            if (topLevelFilters != other.topLevelFilters) return false

            return true
        }

        // Mixes the five field hashes with the multiplier 31, counting a null regions or
        // topLevelFilters as 0, so instances that are equal under equals always get equal hashes.
        override fun hashCode(): Int {
            var result = categories.hashCode()
            result = 31 * result + countries.hashCode()
            result = 31 * result + languages.hashCode()
            result = 31 * result + (regions?.hashCode() ?: 0)
            result = 31 * result + (topLevelFilters?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "FilterData(categories=$categories, countries=$countries, languages=$languages, regions=$regions, topLevelFilters=$topLevelFilters)"
    }
}
