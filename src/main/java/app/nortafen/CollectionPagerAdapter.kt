package app.nortafen

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import app.collections.CollectionList
import app.onboarding2.SectionItem
import app.purchase.RssCollectionsFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

class CollectionPagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {
    var collections: CollectionList? = null

    /** What a page's menu opens: the home's collections picker. */
    var onItemClick: (() -> Unit)? = null

    /**
     * Page count equals the number of top-level collections, zero when none are set.
     */
    override fun getCount(): Int = this.getTopLevelCollections()?.size ?: 0

    override fun getPageTitle(position: Int): CharSequence? = getTopLevelCollections()?.get(position)?.run {
        // Title is the text after the first '/', or the whole name without one; a null name gives
        // "".
        name?.substringAfter('/')
    } ?: ""

    /** A page shows one collection's articles. */
    override fun getItem(position: Int): Fragment = RssCollectionsFragment().apply {
        arguments = Bundle().apply { putParcelable("COLLECTION", getTopLevelCollections()?.get(position)) }
    }

    /** Pages are rebuilt whenever the data set changes. */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    /**
     * The pages become the sections' collections, in their order; the default section's page, at
     * defaultIndex (-1: none), comes first.
     */
    fun updateSections(sections: List<SectionItem>, defaultIndex: Int = -1, onItemClick: () -> Unit) {
        val pages = CollectionList(sections.size)
        sections.forEach { pages.add(it.collection) }
        if (defaultIndex in pages.indices) {
            pages.add(0, pages.removeAt(defaultIndex))
        }
        collections = pages
        this.onItemClick = onItemClick
        notifyDataSetChanged()
    }

    fun getTopLevelCollections(): ArrayList<Collection>? {
        // Top level means at most one '/' in the name; recomputed on every call.
        return collections?.filter { it.name.filter { it == '/' }.length <= 1 }?.let { ArrayList(it) }
    }
}
