package predicates

import reader.BaseFragment

/**
 * A screen shown in place of the main one at start (its own window). Leaving it, its caller opens
 * the main screen first; finish() then closes the window it ran in.
 */
abstract class StartupScreen : BaseFragment() {

    fun finish() {
        activity?.finish()
    }
}
