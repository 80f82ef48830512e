/*
 * For each filters event, checks whether the books repository is loaded and feeds that flag to
 * ApplyFilterSelection, emitting Unit.
 */
package app.catalog.hub

import events.FiltersEvent
import io.reactivex.Observable

internal class FilterSearchSource(private val owner: PublicationsHubViewModel) : (FiltersEvent) -> Observable<Unit> {
    override fun invoke(p1: FiltersEvent): Observable<Unit> {
        return owner.booksRepository.isLoaded().toObservable().map(ApplyFilterSelection(owner))
    }
}
