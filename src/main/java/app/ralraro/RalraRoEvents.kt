package app.ralraro

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import app.articledetails.DisplayMode
import app.homefeed.HomeFeedAdapter
import kotlinx.coroutines.flow.Flow

/**
 * Hands the view model's events to the similar-stories screen while its view is started: a ready
 * feed becomes the list's adapter.
 */
suspend fun Flow<Event>.observeEvents(owner: LifecycleOwner, fragment: RalraRoFragment) {
    flowWithLifecycle(owner.lifecycle, Lifecycle.State.STARTED).collect { event ->
        when (event) {
            is Event.DataProviderReady -> with(fragment) {
                adapter = HomeFeedAdapter(
                    event.dataProvider,
                    internalListener,
                    viewModel.pdfDocumentController, viewModel.flowState,
                    DisplayMode.Similar,
                    null
                )
                recyclerView?.adapter = adapter
            }
        }
    }
}
