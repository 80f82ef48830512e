/*
 * DependencyFactory is one Dagger factory class serving two bindings. The constructor used sets
 * kind and stores two providers, and get() builds a new object from them on every call, so nothing
 * is shared between calls.
 */
package app.catalog

import android.content.Context
import app.common.DatabaseHelper
// The books pages' store over the app database (the books local data source's DAO).
import books.db.BooksDbAdapter
import app.di2.AppConfig
import app.di2.DaggerAppComponent
import com.google.gson.Gson
import dagger.internal.Factory
import javax.inject.Provider

// kind 0 builds a GsonClient, kind 1 a BooksDbAdapter
class DependencyFactory : Factory<Any> {
    private val kind: Int
    private val secondProvider: Any
    private val firstProvider: Provider<*>

    /**
     * Here firstProvider is the context factory and secondProvider the Gson factory; the second
     * constructor stores its arguments the other way round.
     */
    constructor(contextProvider: Factory<*>, gsonProvider: Factory<*>) {
        kind = 0
        firstProvider = contextProvider
        secondProvider = gsonProvider
    }

    constructor(config: AppConfig, databaseHelperProvider: DaggerAppComponent.AppComponentImpl.SettingsProvider) {
        kind = 1
        secondProvider = config
        firstProvider = databaseHelperProvider
    }

    /**
     * Any kind other than 0 takes the BooksDbAdapter branch.
     */
    override fun get(): Any {
        when (kind) {
            0 -> {
                // A provider yielding another type makes these casts throw ClassCastException.
                val context = firstProvider.get() as Context
                val gson = (secondProvider as Provider<*>).get() as Gson
                return GsonClient(
                    context,
                    gson
                )
            }

            else -> {
                secondProvider as AppConfig
                val databaseHelper = firstProvider.get() as DatabaseHelper
                return BooksDbAdapter(databaseHelper)
            }
        }
    }
}
