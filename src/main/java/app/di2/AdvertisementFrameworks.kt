/*
 * Pairs the two ad frameworks that AppConfigurationProvider chooses between, based on the
 * configuration.
 */
package app.di2

import app.ads.AdManagerProvider
import app.ads.AdMobBannerProvider

class AdvertisementFrameworks(
    val adManagerAdvertisementFramework: AdManagerProvider,
    val adMobAdvertisementFramework: AdMobBannerProvider
)
