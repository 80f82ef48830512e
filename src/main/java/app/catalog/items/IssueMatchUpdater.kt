/*
 * Given the current set of library items, marks the block selected when any item matches the
 * newspaper's cid and issue date, then re-emits the edit-mode selection state.
 */
package app.catalog.items

import app.common.IssueDetails
import app.issue.parse.MyLibraryItem

class IssueMatchUpdater(private val viewModel: MyLibraryItemBlock, private val newspaper: IssueDetails) : Function1<Set<MyLibraryItem>, Unit> {
    override fun invoke(stringSet: Set<MyLibraryItem>) {
        viewModel.isSelected = stringSet.firstOrNull { it.getCid() == newspaper.cid && it.issueDate == newspaper.issueDate } != null
        viewModel.editModeSubject.onNext(viewModel.isEditModeSelected())
    }
}
