/*
 * Consumes catalog load results and turns a successful entry list into issue date items on the
 * view model, choosing a default issue when none is selected yet.
 */
package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo

import content.LoadResult

class IssueListUpdateAction(private val viewModel: LibraryViewModel) : (LoadResult) -> Unit {
    override fun invoke(items: LoadResult) {
        // Loading results are ignored, so the loading indicator stays up until a final result
        // arrives.
        if (items is LoadResult.Loading)
            return

        viewModel.send(LibraryEvent.DismissLoading)
        // The payload is cast to a nullable list, so a null payload is handled like an empty one.
        val entries = items.data as List<CatalogEntry>?
        if (entries.isNullOrEmpty()) {
            // An empty Success changes nothing further; only an Error without data reports that
            // there are no issues.
            if (items is LoadResult.Error) {
                viewModel.onIssuesLoaded()
                viewModel.send(LibraryEvent.NoIssues)
            }
        } else {
            if (items is LoadResult.Success) {
                val issues = entries.map {
                    IssueDateInfo(it)
                }

                with(viewModel) {
                    orderHolder.apply {
                        // With no issue date chosen, the first entry is selected before state is
                        // copied from the order; for three loaded dates, index 0 is picked.
                        if (order.issueDate == null && issues.isNotEmpty()) {
                            selectIssue(issues[0])
                        }
                        updateState(
                            stateStore.state.value.copy(replacedFree = order.isFree, overIssueOverride = order.isArchived, limitExceed = order.isFree)
                        )
                        this.issues = issues
                        // If no date is set by this point, the first issue is assigned directly
                        // once the list is stored.
                        if (order.issueDate == null) {
                            order.issueDate = issues.first()
                        }
                    }

                    hideIssueProgress(false)
                    onIssuesLoaded()
                }
            }
        }
    }
}
