/*
 * Observer that clears clearOnReset whenever a non-empty string arrives.
 */
package app.publications

internal val SearchFragment.searchTextLambda: (t: Any?) -> Unit get() = {
        (it as? String)?.let {
            if (it.isNotEmpty()) viewModel.clearOnReset.value = null
        }
    }
