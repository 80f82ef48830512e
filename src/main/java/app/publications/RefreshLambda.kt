/*
 * Observer that mirrors a Boolean onto the swipe-refresh indicator and, when it is false, reloads
 * the view model from the fragment arguments.
 */
package app.publications

import com.evsanor.arkansas.android.R

internal val PublicationsFragment.refreshLambda: (t: Any?) -> Unit get() = {
        val refreshing = it as Boolean?
        swipeRefreshLayout?.isRefreshing = refreshing!!
        if (refreshing == false) viewModel.loadFromArguments(
            args,
            getSafeContext().getString(R.string.magazines),
            getSafeContext().getString(R.string.newspapers)
        )
    }
