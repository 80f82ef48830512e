/*
 * Success callback for the collections request: drops the selected collection from the list, then
 * publishes the rest, titled, to collectionLiveData.
 */
package app.catalog3

import app.collections.CollectionList
import app.common.Resource
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

class CollectionListUpdater(private val viewModel: CatalogViewModel, private val title: String) : (CollectionList) -> Unit {

    override fun invoke(collections: CollectionList) {
        val iterator = collections.iterator()
        var index = 0
        // Removes at most one element, the first whose id equals the selected collection's id, and
        // stops there. The index tracks the iterator's position for removeAt.
        while (iterator.hasNext()) {
            if ((iterator.next() as Collection).id == viewModel.selectedCollection?.id) {
                collections.removeAt(index)
                break
            }
            ++index
        }

        collections.title = title
        viewModel.collectionLiveData.setValue(Resource.Success(collections, false))
    }
}
