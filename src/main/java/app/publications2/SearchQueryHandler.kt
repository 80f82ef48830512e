/*
 * Runs a filter search for non-empty text. Earlier requests are disposed, SearchApi.search is
 * called with 8 and the text, and the outcome goes on the main thread to FilterSuccessHandler or
 * FilterErrorHandler. Null or empty text cancels and resets filterLiveData to Loading.
 */
package app.publications2

import app.common.Resource
import app.api.SearchApi
import io.reactivex.android.schedulers.AndroidSchedulers

internal class SearchQueryHandler(
    private val viewModel: PublicationsSearchViewModel
) : (String?) -> Unit {
    override fun invoke(p1: String?) {
        if (!p1.isNullOrEmpty()) {
            viewModel.searchDisposable.clear()

            SearchApi.search(8, p1).toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(
                FilterSuccessHandler(
                    viewModel
                ),
                FilterErrorHandler(
                    viewModel
                )
            ).also {
                // Kept so that the next call's clear cancels this request.
                viewModel.searchDisposable.add(it)
            }
        } else {
            viewModel.searchDisposable.clear()
            viewModel.filterLiveData.value = Resource.Loading(false)
        }
    }
}
