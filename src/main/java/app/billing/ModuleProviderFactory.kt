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
    val contextProvider: a_2<*>,
    val extraProvider: Any,
    val kind: Int
) : d_2<Any> {

    /**
     * Kinds 0 and 1 need extraProvider to be an a_2. Otherwise the cast in get throws.
     */
    constructor(contextProvider: d_2<*>, extraProvider: d_2<*>, kind: Int) :
        this(contextProvider as a_2<*>, extraProvider as Any, kind)

    /**
     * Kind 2 stores the module itself in extraProvider rather than a provider.
     */
    constructor(module: ContextHolder, contextProvider: d_2<*>) :
        this(contextProvider as a_2<*>, module as Any, 2)

    // kind selects which dependency this factory builds
    override fun get(): Any = when (kind) {
        // Each call builds a new instance. The provider results must match the casts below or get
        // throws.
        0 -> {
            BundleSubscriber(
                contextProvider.get() as Context,
                (extraProvider as a_2<*>).get() as ServiceStatusManager
            )
        }
        1 -> {
            SearchViewModel(
                contextProvider.get() as ResourceManager,
                (extraProvider as a_2<*>).get() as PublicationSearchViewModel
            )
        }
        else -> {
            // Any kind other than 0 or 1 lands here, so extraProvider must be a ContextHolder.
            val holder = extraProvider as ContextHolder
            val context = contextProvider.get() as Context
            ServerEnvironment.getInstance(
                context.getString(R.string.server_path),
                context.getSharedPreferences(AppConfiguration.databaseName, 0)
            )
        }
    }
}
