package app.api

import android.sax.StartElementListener
import app.common.MutableRef
import org.xml.sax.Attributes

/** Remembers the name of the config string being read, for ConfigEndListener. */
class ConfigStartListener(private val current: MutableRef<String>) : StartElementListener {
    override fun start(attributes: Attributes) {
        current.value = attributes.getValue("name")
    }
}
