package app.di2

import app.di.providers.AppConfiguration
import app.di.providers.AppSettings
import books.data.BooksLocalDataSource
import books.db.BooksDbAdapter
import inject.Provider
import provision.DeferredProvider

class BooksLocalDataSourceFactory(
        val module: AppConfig,
        val appConfigurationProvider: DeferredProvider<AppConfiguration>,
        val userSettingsProvider: DeferredProvider<AppSettings>,
        val booksDbAdapterProvider: DeferredProvider<BooksDbAdapter>
) : Provider<Any> {
    /**
     * Each get() resolves all three providers and returns a new BooksLocalDataSource; nothing is
     * cached here.
     */
    override fun get(): Any {
        return BooksLocalDataSource(appConfigurationProvider.get(), userSettingsProvider.get(), booksDbAdapterProvider.get())
    }
}
