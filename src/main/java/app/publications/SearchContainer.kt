package app.publications

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/** Screens that hold the hub as a child and search in place. */
interface SearchContainer {

    /** A parent that applies a search filter itself instead of opening a filtered catalogue. */
    interface SearchHost {
        fun applyFilter(filter: NewspaperFilter)
    }
}
