package app.nortafen

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.collections.CollectionList
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

class CollectionPagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {
    var collections: CollectionList? = null

    /**
     * Page count equals the number of top-level collections, zero when none are set.
     */
    override fun getCount(): Int = this.getTopLevelCollections()?.size ?: 0

    override fun getPageTitle(position: Int): CharSequence? = getTopLevelCollections()?.get(position)?.run {
        // Title is the text after the first '/', or the whole name without one; a null name gives
        // "".
        name?.substringAfter('/')
    } ?: ""

    fun getTopLevelCollections(): ArrayList<Collection>? {
        // Top level means at most one '/' in the name; recomputed on every call.
        return collections?.filter { it.name.filter { it == '/' }.length <= 1 }?.let { ArrayList(it) }
    }
}
