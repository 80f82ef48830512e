/*
 * Observer that toggles the search view's progress indicator from a Boolean.
 */
package app.publications

internal val SearchFragment.progressLambda: (t: Any?) -> Unit get() = {
        binding.searchView.setInProgress(it as Boolean)
    }
