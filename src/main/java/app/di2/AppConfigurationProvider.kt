/*
 * A Dagger factory that serves one of two bindings, chosen by which constructor ran. Binding 0
 * picks the ad view builder: AdMob when adsConfig.useAdMob is set, Ad Manager otherwise. Binding 1
 * builds a ResourceLoader from a resource manager and a data source. The fields are untyped, so
 * get() casts them in each branch.
 */
package app.di2

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

import notifications.DataSource
import notifications.DataSourceFactory
import app.common.ResourceManager
import advertising.AdvertisementViewBuilder
import states.ResourceLoader
import app.di.providers.AppConfiguration

class AppConfigurationProvider : Factory<Any> {
    // selects which of the two bindings get() provides
    private val id: Int
    private val provider: Provider<*>
    private val module: Any

    /**
     * Binding 1: provider yields the ResourceManager and module holds the data-source factory.
     */
    constructor(resourceManagerProvider: Provider<*>, dataSourceFactory: DataSourceFactory) {
        id = 1
        provider = resourceManagerProvider
        module = dataSourceFactory
    }

    override fun get(): Any {
        when (id) {
            0 -> {
                // The configuration is read again on each call, so when useAdMob changes to true,
                // the next get() returns adMobAdvertisementFramework.
                val advertisementFrameworks = module as AdvertisementFrameworks
                val configuration = provider.get() as AppConfiguration
                val framework: AdvertisementViewBuilder =
                    if (configuration.adsConfig.useAdMob)
                        advertisementFrameworks.adMobAdvertisementFramework
                    else
                        advertisementFrameworks.adManagerAdvertisementFramework
                Preconditions.checkNotNullFromProvides(framework)
                return framework
            }
            else -> {
                val resourceManager = provider.get() as ResourceManager
                // This cast needs the DataSourceFactory passed to the constructor to also be an
                // Provider provider, or it throws ClassCastException.
                val dataSource = (module as Provider<*>).get() as DataSource
                return ResourceLoader(resourceManager, dataSource)
            }
        }
    }

    /**
     * Binding 0: module is the framework pair and provider yields the AppConfiguration.
     */
    constructor(advertisementFrameworks: AdvertisementFrameworks, configurationProvider: Provider<*>) {
        id = 0
        module = advertisementFrameworks
        provider = configurationProvider
    }
}
