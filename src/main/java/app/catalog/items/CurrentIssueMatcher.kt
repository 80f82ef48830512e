/*
 * Predicate that is true when a current-item event carries the same cid and issue date as the
 * block's newspaper.
 */
package app.catalog.items

import app.session3.CurrentItemEvent

class CurrentIssueMatcher(private val viewModel: MyLibraryItemBlock) : Function1<CurrentItemEvent, Boolean> {
    override fun invoke(cie: CurrentItemEvent): Boolean {
        return viewModel.newspaper.cid == cie.item.cid && viewModel.newspaper.issueDate == cie.item.issueDate
    }
}
