package app.onboarding2

import androidx.lifecycle.MutableLiveData
import app.nortafen.CollectionPagerAdapter

/** The sections the multi-feed home's pager is built from; null until the collections are loaded. */
class CollectionsState {

    val liveData = MutableLiveData<List<SectionItem>?>()

    var value: List<SectionItem>?
        get() = liveData.value
        set(value) {
            liveData.value = value
        }

    /**
     * A collection changed elsewhere (renamed, deleted): the pager drops the pages it keeps, so
     * that posting the sections again builds them anew.
     */
    fun processChanges(adapter: CollectionPagerAdapter) {
        adapter.collections = null
        adapter.notifyDataSetChanged()
    }
}
