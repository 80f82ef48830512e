/*
 * Observer that opens the local store destination screen when the value is true and the
 * subscription provider enables that destination.
 */
package app.publications

import app.di2.AppContainer

internal val PublicationsFragment.localStoreDialogLambda: (t: Any?) -> Unit get() = { t->
        if (t as Boolean &&
            AppContainer.getInstance().subscriptionProvider
                .isDestinationEnabled("DESTINATION_SCREEN_LOCAL_STORE")
        ) {
            getSafeContext()
            openDestinationScreen(
                dialogRouter,
                "DESTINATION_SCREEN_LOCAL_STORE"
            )
        }
    }
