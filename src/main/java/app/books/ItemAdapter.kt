package app.books

import android.content.Context
import com.google.gson.JsonElement
import timber.log.Timber

/**
 * Receives a freshly fetched client config: it is saved to the private file JsonFileReader reads
 * at the next start, then published as the current profile. A failed save still publishes.
 */
class ItemAdapter(private val providers: AccountProviders) : (Any?) -> Unit {
    override fun invoke(config: Any?) {
        val json = config as? JsonElement ?: return
        try {
            providers.context.openFileOutput(providers.tag, Context.MODE_PRIVATE).bufferedWriter().use {
                it.write(json.toString())
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        providers.profileSubject.onNext(json)
    }
}
