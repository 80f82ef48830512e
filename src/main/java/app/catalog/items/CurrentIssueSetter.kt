package app.catalog.items

import app.session3.CurrentItemEvent

class CurrentIssueSetter(private val viewModel: MyLibraryItemBlock) : Function1<CurrentItemEvent, Unit> {
    override fun invoke(cie: CurrentItemEvent) {
        // The newspaper is replaced before emitting, so subscribers read the new item.
        viewModel.newspaper = cie.item
        viewModel.selectedItemsSubject.onNext(cie.type)
    }
}
