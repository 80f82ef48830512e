/*
 * Builds one authenticated API request per call and runs it on the IO scheduler, so the caller's
 * thread never waits; the answer comes back on the main thread. Nothing is stored between calls.
 */
package app.order

import app.common.LoadListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sends a title's auto-download order ("issues/autodelivery") to the service and reports the
 * answer's message to the listener on the main thread.
 */
object OrderDispatcher {

    @JvmStatic
    fun dispatch(service: Service?, listener: LoadListener, cid: String?, switchToWeb: Boolean, enabled: Boolean, silent: Boolean) {
        val request = ApiRequest(service, "issues/autodelivery")
        request.addParam("cid", cid)
        // enabled is sent as "true" or "false".
        request.addParam("enabled", enabled.toString())
        // Without switchToWeb the request carries no "web" parameter at all.
        if (switchToWeb) request.addParam("web", "true")
        request.execute()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                val message = answer.takeIf { it.isJsonObject }?.asJsonObject?.get("message")
                // The listener gets null when silent, when the answer is not an object, or when
                // "message" is missing or JSON null; for an answer of {"message":"Done"} with
                // silent false it gets "Done".
                listener.onSuccess(if (silent || message == null || message.isJsonNull) null else message.asString)
            }, { listener.onError() })
    }
}
