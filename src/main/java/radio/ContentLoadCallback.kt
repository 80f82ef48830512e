/*
 * Serves two roles on one untyped target. As a boolean callback it treats the target as a
 * RadioFragment and reloads only on success. As a result combiner it adds the key to the given map
 * through a CreatePageSetContextView and returns that same map.
 */
package radio

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.view.CreatePageSetContextView
import app.common.OrderHelper
import functions.ResultCombiner

class ContentLoadCallback(private val target: Any) : OrderHelper.BooleanCallback,
    ResultCombiner<HashMap<*, *>, JsonElement, HashMap<*, *>> {

    override fun onResult(success: Boolean) {
        val owner = target as RadioFragment
        if (success) {
            owner.handleViewAction(RadioCommand.ReloadCommand)
        }
    }

    override fun combine(hashMap: HashMap<*, *>, key: JsonElement): HashMap<*, *> {
        val owner = target as CreatePageSetContextView
        CreatePageSetContextView.addToMap(owner, hashMap, key)
        return hashMap
    }
}
