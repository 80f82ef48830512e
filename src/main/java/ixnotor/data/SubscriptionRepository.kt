package ixnotor.data

import app.di2.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.Observable
import ixnotor.model.Subscription2
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The subscriptions of the signed-in accounts, read from and cancelled on each service's REST API.
 * The screen filters the combined list by service.
 */
object SubscriptionRepository {

    @JvmStatic
    fun load(): Observable<List<Subscription2>> {
        val services = AppContainer.getInstance().appProvider.getServices()
        // One request per service; a service that fails to answer fails the whole load, so the
        // screen can offer a retry.
        return Observable.fromIterable(services)
            .concatMapSingle { service ->
                RestRequest(service, "subscriptions").get().map { json -> parse(service, json) }
            }
            .reduceWith({ ArrayList<Subscription2>() }) { all, part -> all.apply { addAll(part) } }
            .map<List<Subscription2>> { it }
            .toObservable()
    }

    /**
     * Cancels the subscription on its service. Blocking: callers run it off the main thread.
     * [refund] asks the service to refund the unused time, [immediately] to end it now instead of
     * at the end of the paid period.
     */
    @JvmStatic
    fun delete(subscription: Subscription2, refund: Boolean, immediately: Boolean) {
        val service = AppContainer.getInstance().appProvider.findById(subscription.serviceId)
            ?: throw IllegalStateException("No service " + subscription.serviceId)
        val request = RestRequest(service, "subscriptions/" + subscription.id)
        request.addParam("refund", refund.toString())
        request.addParam("immediately", immediately.toString())
        request.method = "DELETE"
        request.execute().blockingGet()
    }

    private fun parse(service: Service, json: JsonElement): List<Subscription2> {
        val items = if (json.isJsonArray) json.asJsonArray
        else json.asJsonObject.getAsJsonArray("items") ?: return emptyList()
        return items.map { element ->
            val item = element.asJsonObject
            Subscription2().apply {
                id = item.get("id")?.takeUnless { it.isJsonNull }?.asLong ?: 0L
                serviceId = service.id
                name = item.get("name")?.takeUnless { it.isJsonNull }?.asString
                title = item.get("title")?.takeUnless { it.isJsonNull }?.asString
                subtitle = item.get("subtitle")?.takeUnless { it.isJsonNull }?.asString
                details = item.get("details")?.takeUnless { it.isJsonNull }?.asString
                date = item.get("date")?.takeUnless { it.isJsonNull }?.asString?.let { parseDate(it) }
            }
        }
    }

    private fun parseDate(value: String): Date? = try {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(value)
    } catch (e: ParseException) {
        null
    }
}
