/*
 * Observer that passes the filter data's top-level filters to setItems, with false.
 */
package app.publications

import app.catalog.hub.FilterStateProvider

internal val PublicationsFragment.listUpdateLambda: (t: Any?) -> Unit get() = { t->
        t as FilterStateProvider.FilterData
        setItems(t.topLevelFilters, false)
    }
