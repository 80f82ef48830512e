/*
 * Observer that opens the dialog router's fragment through the navigator when a claimed action is
 * a Show.
 */
package app.publications

import app.catalog.hub.DialogAction

internal val HubFragment.dialogLambda: (t: Any?) -> Unit get() = {
        (it as DialogAction?)?.tryClaim()?.let {
            when (it) {
                is DialogAction.Show ->
                    (Injector.instance()).getNavigator().openFragment(dialogRouter)
                else -> Unit
            }
        }
    }
