package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonElement
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * The reader's collections a new page set can be saved into, one check box each, in the pages'
 * context popup. refresh() asks the server for the collections again.
 */
class CreatePageSetContextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    // Collection names by id, in the server's order.
    val collections = LinkedHashMap<String, String>()
    // The ticked collections; kept across refreshes while the server still has them.
    val selectedIds = HashSet<String>()
    private val disposables = CompositeDisposable()

    init {
        orientation = VERTICAL
    }

    /** Loads the collections of the signed-in service; callback runs on the main thread once they are in. */
    fun refresh(callback: RefreshCallback) {
        val service = AppContainer.getInstance().serviceManager().currentService()
        disposables.add(ApiRequest(service, "collections/").get()
                .map { json -> HashMap<String, String>().also { addToMap(this, it, json) } }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loaded ->
                    collections.clear()
                    collections.putAll(loaded)
                    callback.run()
                }, { Timber.e(it) }))
    }

    /** One check box per collection, ticked as selectedIds says. */
    fun showCollections() {
        removeAllViews()
        for ((id, name) in collections) {
            val box = CheckBox(context)
            box.text = name
            box.isChecked = id in selectedIds
            box.setOnCheckedChangeListener { _, checked -> if (checked) selectedIds.add(id) else selectedIds.remove(id) }
            addView(box, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }

    /** After a refresh the list shows the collections just loaded. */
    class RefreshCallback(private val view: CreatePageSetContextView) : Runnable {
        override fun run() {
            view.showCollections()
        }
    }

    companion object {
        /**
         * Adds the collections of a "collections/" answer ({"collections": [{id, name}]}) to map, by
         * id. The "all" pseudo-collection is no place to save to; owner forgets ticks of collections
         * the answer no longer has.
         */
        @JvmStatic
        fun addToMap(owner: CreatePageSetContextView, map: HashMap<*, *>, json: JsonElement) {
            @Suppress("UNCHECKED_CAST")
            val names = map as HashMap<String, String>
            val list = json.takeIf { it.isJsonObject }?.asJsonObject?.getAsJsonArray("collections") ?: return
            for (item in list) {
                val collection = item.asJsonObject
                val id = collection.get("id")?.asString ?: continue
                if (id == "all") continue
                names[id] = collection.get("name")?.takeUnless { it.isJsonNull }?.asString ?: ""
            }
            owner.selectedIds.retainAll(names.keys)
        }
    }
}
