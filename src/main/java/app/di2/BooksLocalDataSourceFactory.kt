/*
 * Builds a new BooksLocalDataSource on each get() call from the app configuration, the user
 * settings and the books database adapter, each resolved from its provider at call time.
 */
package app.di2

import app.di.providers.AppConfiguration
import app.di.providers.AppSettings
import books.data.BooksLocalDataSource
import books.db.BooksDbAdapter
import dagger.internal.Factory
import javax.inject.Provider

class BooksLocalDataSourceFactory(
        val module: AppConfig,
        val appConfigurationProvider: Provider<AppConfiguration>,
        val userSettingsProvider: Provider<AppSettings>,
        val booksDbAdapterProvider: Provider<BooksDbAdapter>
) : Factory<Any> {
    override fun get(): Any {
        // The providers are resolved in argument order, so if an earlier one throws, the later
        // ones are never resolved.
        return BooksLocalDataSource(appConfigurationProvider.get(), userSettingsProvider.get(), booksDbAdapterProvider.get())
    }
}
