package app.publications

/**
 * The local store screen opens only when the value is true and that destination is set.
 */
internal val PublicationsHubFragment.localStoreDialogLambda: (t: Any?) -> Unit get() = { t->
        if (t as Boolean &&
            (Injector.instance()).getNavigationUtil()
                .isDestinationSet("DESTINATION_SCREEN_LOCAL_STORE")
        ) {
            getSafeContext()
            openDestinationScreen(
                dialogRouter,
                "DESTINATION_SCREEN_LOCAL_STORE"
            )
        }
    }
