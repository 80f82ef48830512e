package app.publications

import app.catalog.hub.FilterStateProvider as FilterOptions

/**
 * Any value other than FilterData fails the cast. Only its languages are passed on.
 */
internal val PublicationsFragment.listUpdateLambda: (t: Any?) -> Unit get() = { t->
        t as FilterOptions.FilterData
        setItems(t.topLevelFilters, false)
    }
