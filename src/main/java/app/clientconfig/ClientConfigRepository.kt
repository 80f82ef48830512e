package app.clientconfig

import app.api.ImageSources
import app.session3.ServiceChangedEvent
import com.google.gson.JsonElement
import events.EventBus
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import session.CurrentSession
import timber.log.Timber

/**
 * The current service's client configuration, loaded at the start and again whenever the active
 * service changes. The subject keeps the latest one, so a late subscriber gets it at once.
 */
class ClientConfigRepository {

    private val subject: BehaviorSubject<ClientConfig> = BehaviorSubject.create()

    val configSubject: Observable<ClientConfig> get() = subject

    init {
        load()
        EventBus.listen(ServiceChangedEvent::class.java)
            .subscribe({ load() }, { Timber.e(it) })
    }

    private fun load() {
        // Without a service there is no configuration to ask for; the last value stays.
        if (CurrentSession.current() == null) {
            return
        }
        ImageSources.clientConfig
            .map { json -> ClientConfig(brazeAttributes(json)) }
            .subscribe({ subject.onNext(it) }, { Timber.e(it) })
    }

    /** The string members of config.braze.attributes; absent or of another kind, none. */
    private fun brazeAttributes(json: JsonElement): Map<String, String> {
        val attributes = HashMap<String, String>()
        val element = json.takeIf { it.isJsonObject }?.asJsonObject
            ?.getAsJsonObject("config")
            ?.getAsJsonObject("braze")
            ?.get("attributes")
        if (element != null && element.isJsonObject) {
            for ((key, value) in element.asJsonObject.entrySet()) {
                if (value.isJsonPrimitive) {
                    attributes[key] = value.asString
                }
            }
        }
        return attributes
    }
}
