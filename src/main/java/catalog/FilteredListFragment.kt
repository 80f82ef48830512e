package catalog

import android.os.Bundle
import publications.CatalogFragment

/**
 * The titles of one filter (a category, country or language picked in the catalogue), listed the
 * way the catalogue lists them; "onlyTitles" leaves out the issue dates.
 */
class FilteredListFragment(args: Bundle?) : CatalogFragment() {

    /** The fragment manager recreates screens through the empty constructor. */
    constructor() : this(null)

    init {
        arguments = args
    }
}
