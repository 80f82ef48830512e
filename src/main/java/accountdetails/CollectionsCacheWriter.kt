/*
 * RxJava consumer whose type picks a branch. Types 0 and 1 call target as a one-argument function
 * with the value. Any other type casts the value to a Gson JsonElement and writes its JSON text to
 * a private app file.
 */
package accountdetails

import com.google.gson.JsonElement
import app.di2.AppContainer

/** Consumer shared by several streams; the last branch stores the collections JSON in a private file. */
class CollectionsCacheWriter(val type: Int, val target: Any) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(o: Any?) {
        when (type) {
            0 -> {
                val function = target as Function1<Any?, Any?>
                function.invoke(o)
            }
            1 -> {
                val function = target as Function1<Any?, Any?>
                function.invoke(o)
            }
            else -> {
                val element = o as JsonElement
                // Mode 0 is Context.MODE_PRIVATE, so each write replaces the file's earlier
                // contents rather than appending to them.
                val stream = AppContainer.getInstance().context.openFileOutput("collections_cache", 0)
                stream.write(element.toString().toByteArray())
                stream.close()
            }
        }
    }
}
