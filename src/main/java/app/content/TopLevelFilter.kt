package app.content

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication

/**
 * One entry of the row of filters above the local store: the publication type it narrows to (null
 * for all titles) and the filter applied when it is picked.
 */
class TopLevelFilter(val type: Publication.Type?, val filter: NewspaperFilter)
