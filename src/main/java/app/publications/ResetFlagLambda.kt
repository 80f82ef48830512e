/*
 * On any non-null value, resets the search view and clears the reset event.
 */
package app.publications

internal val SearchFragment.resetFlagLambda: (t: Any?) -> Unit get() = { claimed->
        if (claimed != null) {
            binding.searchView.reset()
            viewModel.resetEvent.value = null
        }
    }
