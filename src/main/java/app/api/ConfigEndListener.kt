package app.api

import android.sax.EndTextElementListener
import app.common.MutableRef

/** Stores the text of a config string under the name its start tag gave; nameless ones are skipped. */
class ConfigEndListener(
    private val current: MutableRef<String>,
    private val result: MutableMap<String, String>
) : EndTextElementListener {
    override fun end(body: String?) {
        val name = current.value ?: return
        result[name] = body ?: ""
        current.value = null
    }
}
