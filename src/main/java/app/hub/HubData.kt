package app.hub

import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

/**
 * What the home's publications block shows: the followed titles (null until they are known), the
 * catalogue's categories, the featured titles, and the followed titles' rows by cid. Equal data
 * lets the home skip a redraw.
 */
class HubData(
    var section: HomeFeedSection? = null,
    var newspapers: List<HubItem.Newspaper>? = null,
    var categories: List<HubItem.Category> = emptyList(),
    var featured: List<HubItem.Newspaper> = emptyList(),
) {
    var newspapersByCid: Map<String, List<HubItem.Newspaper>> = emptyMap()

    /** The home's adapter keeps one instance and takes each new state into it. */
    fun copyFrom(other: HubData) {
        section = other.section
        newspapers = other.newspapers
        categories = other.categories
        featured = other.featured
        newspapersByCid = other.newspapersByCid
    }

    override fun equals(other: Any?): Boolean =
        other is HubData && section == other.section && newspapers == other.newspapers &&
            categories == other.categories && featured == other.featured && newspapersByCid == other.newspapersByCid

    override fun hashCode(): Int =
        listOf(section, newspapers, categories, featured, newspapersByCid).hashCode()

    companion object {
        @JvmField
        val EMPTY = HubData()
    }
}
