/*
 * Keeps an in-memory map from publication cid to tag, in insertion order. On creation it restores
 * the saved list from shared preferences and listens for custom-category updates. Each update
 * keeps only publications with a non-empty tag, saves them as JSON under the same preferences key
 * and replaces the map.
 */
package app.catalog

import events.EventBus
import app.callbacks.FunctionConsumer
import rx.ext.subscribeSafely

class NightEditionStore(val storage: NightEditionStorage) {

    /**
     * Cleared and refilled on every restore or update, never merged; a later duplicate cid
     * overwrites the earlier tag.
     */
    val entries = LinkedHashMap<String, String>()

    init {
        val disposables = io.reactivex.disposables.CompositeDisposable()
        val load = io.reactivex.internal.operators.completable.CompletableFromAction(StorageRunnable(0, this))
        disposables.add(load.subscribeSafely())
        val updates = EventBus.instance.listen(CustomCategoryLoader.Updated::class.java)
        // Keeps only publications with a tag, persists them and refreshes the in-memory entries
        val onUpdate: (Any?) -> Unit = { event ->
            @Suppress("UNCHECKED_CAST")
            val publications = (event as CustomCategoryLoader.Updated).publications as Iterable<CustomCategoryLoader.Publication>
            val list = ArrayList<CustomCategoryLoader.Publication>()
            for (publication in publications) {
                if (publication.tag.length > 0) {
                    list.add(publication)
                }
            }
            val sharedPreferences = storage.context.getSharedPreferences("NightEditionStorage", 0)
            val editor = sharedPreferences.edit()
            editor.putString("data", storage.gson.toJson(list))
            editor.apply()
            replaceEntries(this, list)
        }
        disposables.add(updates.subscribe(FunctionConsumer(1, onUpdate)))
    }

    companion object {
        @JvmStatic
        fun replaceEntries(store: NightEditionStore, list: List<CustomCategoryLoader.Publication>) {
            val entries = store.entries
            entries.clear()
            for (publication in list) {
                entries.put(publication.cid, publication.tag)
            }
        }
    }

}
