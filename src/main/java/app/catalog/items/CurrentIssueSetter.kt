/*
 * Makes the event's item the block's newspaper, then pushes the event type into the block's
 * selected-items subject.
 */
package app.catalog.items

import app.session3.CurrentItemEvent

class CurrentIssueSetter(private val viewModel: MyLibraryItemBlock) : Function1<CurrentItemEvent, Unit> {
    override fun invoke(cie: CurrentItemEvent) {
        viewModel.newspaper = cie.item
        @Suppress("UNCHECKED_CAST") (viewModel.selectedItemsSubject as io.reactivex.subjects.BehaviorSubject<Any?>).onNext(cie.type)
    }
}
