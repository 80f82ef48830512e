/*
 * Dagger factory whose get builds one of three objects, chosen by kind. It builds a
 * BundleSubscriber from a Context and a ServiceStatusManager, a SearchViewModel from a
 * ResourceManager and a PublicationSearchViewModel, or the ServerEnvironment. The first public
 * constructor takes kind from the caller, while the second fixes kind 2 and stores the module in
 * extraProvider. Nothing is cached here, so kinds 0 and 1 build a new object on every call.
 */
package app.billing

import android.content.Context
import app.books.ServiceStatusManager
import app.catalog.hub.SearchViewModel
import app.common.ResourceManager
import app.di.providers.AppConfiguration
import app.di2.ContextHolder
import app.publications2.PublicationSearchViewModel
import app.server.ServerEnvironment
import com.evsanor.arkansas.android.R
import dagger.internal.Factory
import javax.inject.Provider

class ModuleProviderFactory private constructor(
    val contextProvider: Provider<*>,
    val extraProvider: Any,
    val kind: Int
) : Factory<Any> {

    /**
     * Kinds 0 and 1 need extraProvider to be an Provider. Otherwise the cast in get throws.
     */
    constructor(contextProvider: Factory<*>, extraProvider: Factory<*>, kind: Int) :
        this(contextProvider as Provider<*>, extraProvider as Any, kind)

    constructor(module: ContextHolder, contextProvider: Factory<*>) :
        this(contextProvider as Provider<*>, module as Any, 2)

    // kind selects which dependency this factory builds
    override fun get(): Any = when (kind) {
        0 -> {
            BundleSubscriber(
                contextProvider.get() as Context,
                (extraProvider as Provider<*>).get() as ServiceStatusManager
            )
        }
        1 -> {
            SearchViewModel(
                contextProvider.get() as ResourceManager,
                (extraProvider as Provider<*>).get() as PublicationSearchViewModel
            )
        }
        else -> {
            // Every kind other than 0 or 1 comes here, and this cast throws unless extraProvider
            // is a ContextHolder.
            val holder = extraProvider as ContextHolder
            val context = contextProvider.get() as Context
            // The server path comes from a string resource. The preferences file named by
            // AppConfiguration.databaseName is opened with mode 0, which is private mode.
            ServerEnvironment.getInstance(
                context.getString(R.string.server_path),
                context.getSharedPreferences(AppConfiguration.databaseName, 0)
            )
        }
    }
}
