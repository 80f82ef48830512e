/*
 * Pairs each incoming catalog list, as first, with the list fixed at construction, as second, and
 * changes neither.
 */
package app.publications2

import com.evsanor.pressreader.android.core.catalog.CatalogEntry

class DataInfoMapper(
    private val dataInfos: List<CatalogEntry>,
) : (List<CatalogEntry>) -> kotlin.Pair<List<CatalogEntry>, List<CatalogEntry>> {
    override fun invoke(dataInfo: List<CatalogEntry>):
            kotlin.Pair<List<CatalogEntry>, List<CatalogEntry>> {
        return Pair(dataInfo, dataInfos)
    }
}
