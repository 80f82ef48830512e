package app.publications

import app.catalog.hub.FilterStateProvider

/** The hub's filter state gives the top-level filters shown above the sections. */
class ObserveFilterLambda(private val fragment: PublicationsFragment) : (FilterStateProvider.FilterData?) -> Unit {
    override fun invoke(data: FilterStateProvider.FilterData?) {
        fragment.setItems(data?.topLevelFilters, true)
    }
}
