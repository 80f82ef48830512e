/*
 * Holds the registered AuthAccount objects by id in the order they were added, and keeps the
 * latest profile JSON in a BehaviorSubject. On construction it reads a stored JSON file on the io
 * scheduler and publishes it to profileSubject. When a current service exists, it also subscribes
 * to the client config through ItemAdapter, and it subscribes again after each successful
 * ArticleResult event while no sign-in is pending. providers(section) narrows the registered
 * accounts to those the profile lists for that section. Sign-out and activity results go only to
 * the "manageAccount" subset, so they reach no account until the profile has loaded.
 */
package app.books

import android.content.Context
import android.content.Intent
import app.account.ops.CallbackAdapter
import app.api.ImageSources
import app.session3.ArticleResult
import app.account.providers.AuthAccount
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.ServiceManager
import events.EventBus
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.HashMap

class AccountProviders(val context: Context, serviceManager: ServiceManager) {
    enum class AuthMode {
        signup,
        sharing
    }

    val tag: String = AccountProviders::class.java.simpleName

    val profileSubject: BehaviorSubject<JsonElement> = BehaviorSubject.create()

    val providers = LinkedHashMap<String, AuthAccount>(3)

    var pendingSignIn = false

    /**
     * True only when the "signIn" section lists exactly one registered account and that account is
     * flagged primary; each call rebuilds the map twice.
     */
    fun hasPrimarySignIn(): Boolean =
        providers("signIn").values.size == 1 && providers("signIn").values.first().isPrimary()

    fun getManageAccountProviders(): Map<String, AuthAccount> = providers("manageAccount")

    /** The provider is no longer offered; its own sign-in is signed out. */
    fun removeProvider(id: String) {
        // For an unknown id, remove returns null and no signOut happens.
        providers.remove(id)?.signOut()
    }

    /** The service was authorized through this provider: its account is the provider's from now on. */
    fun connectProvider(service: com.evsanor.pressreader.android.core.Service?, id: String) {
        // A null service makes this a no-op.
        service?.internalName = id
    }

    /** Signs out of every provider the account manages (the settings' log-out confirmation). */
    fun logout() {
        getManageAccountProviders().values.forEach { it.signOut() }
    }

    /**
     * Example: a profile of {"ui":{"signIn":{"externalSystems":[{"name":"a","isPrimary":true}]}}},
     * with "a" and "b" registered, gives a map holding only "a", marked primary.
     */
    fun providers(accounts: String): Map<String, AuthAccount> {
        val json: JsonArray? =
            (profileSubject.value as? JsonObject)
                ?.takeIf { !it.isJsonNull }
                ?.asJsonObject
                ?.get("ui")
                ?.takeIf { !it.isJsonNull }
                ?.asJsonObject
                ?.get(accounts)
                ?.takeIf { !it.isJsonNull }
                ?.asJsonObject
                ?.getAsJsonArray("externalSystems")
        // An empty map is returned while no profile has loaded, or when any level of the path is
        // missing or JSON null.
        json ?: return emptyMap()
        val providers = LinkedHashMap<String, AuthAccount>(this.providers.size)
        val primary = HashMap<String, Boolean>()
        // Each entry needs both "name" and "isPrimary", or reading it throws; if a name repeats,
        // its last flag wins.
        json.forEach {
            with(it.asJsonObject) {
                primary[get("name").asString] = get("isPrimary").asBoolean
            }
        }
        // The registered map is walked, so the result keeps registration order, and names without
        // a registered account are dropped.
        this.providers.forEach { entry ->
            if (primary.containsKey(entry.value.id)) {
                entry.value.setPrimary(primary.get(entry.value.id) ?: false)
                providers.put(entry.value.id, entry.value)
            }
        }
        return providers
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        getManageAccountProviders().values.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun addProvider(provider: AuthAccount) {
        // A provider with an existing id replaces the old one without signing it out.
        providers[provider.id] = provider
    }

    init {
        // When the file is missing, the read fails, ProfileLoadedCallback ignores the error, and
        // profileSubject stays empty.
        Single.fromCallable(JsonFileReader(this))
            .subscribeOn(Schedulers.io())
            .subscribe(ProviderCallback(ProfileLoadedCallback(this)))

        if (serviceManager.currentService != null) {
            ImageSources.clientConfig
                .subscribe(CallbackAdapter(ItemAdapter(this)))
        }

        EventBus.listen(ArticleResult::class.java)
            .filter { it.result.success && !pendingSignIn }
            .subscribe {
                ImageSources.clientConfig.subscribe(CallbackAdapter(ItemAdapter(this)))
            }
    }
}
