/*
 * Turns a search resource into the hub's SearchResult. It maps the newspapers to hub items,
 * appends featured documents for an unfiltered featured-by-hotspot selection, and decides whether
 * featured content is shown.
 */
package app.catalog.hub

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.model.toFeaturedDocument
import app.common.Resource
import session.CurrentSession

internal class BuildHubContent(private val owner: PublicationsHubViewModel2) : (Resource<*>) -> Resource<*> {
    override fun invoke(o: Resource<*>): Resource<*> {
        val list = mutableListOf<HubItemView<*>>()
        with(owner.queryState.selection) {
            // Featured documents are added only when the mode is FeaturedByHotSpot and category,
            // country, language, region and keyword are all null; any one set filter leaves the
            // list empty.
            if (mode == NewspaperFilter.FilterMode.FeaturedByHotSpot && category == null && country == null && language == null && region == null && keyword == null) {
                list += owner.featuredContentRepository.getItems().map { it.toFeaturedDocument() }.map { HubItemView.FeaturedContentDocument(HubItem.FeaturedDocumentItem(it)) }
            }
        }
        // When the data is null, null is passed to o.map instead of a SearchResult.
        return o.map((o.data as PublicationsSearchResult?)?.let {
            // If the owner's filter has a country, the result lists only that one country instead
            // of the search result's countries.
            val updateCountries = owner.filter?.country?.let { country -> listOf(country) }
            val updateFeaturedContent = CurrentSession.getService()?.hasFeaturedHotspot == true
            val filter = it.filter
            // Featured documents are placed after the newspaper items.
            val result = owner.getHubItems(it.newspapers) + list
            val countries = updateCountries ?: it.countries
            val categories = it.categories
            val languages = it.languages
            val regions = it.regions
            val userRegionalInfo = it.customCategories
            // Both conditions must hold: the result filter is in FeaturedByHotSpot mode and the
            // session's service reports a featured hotspot; no service counts as false.
            val showFeaturedContent = it.filter.mode == NewspaperFilter.FilterMode.FeaturedByHotSpot && updateFeaturedContent

            SearchResult(
                filter,
                result,
                countries,
                categories,
                languages,
                regions,
                userRegionalInfo,
                showFeaturedContent = showFeaturedContent
            )
        })
    }
}
