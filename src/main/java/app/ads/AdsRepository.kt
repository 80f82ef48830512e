package app.ads

import app.di.providers.AppConfiguration
import javax.inject.Inject

/**
 * The ad placements of each screen. Placements exist only with the AdMob SDK switched on in the
 * configuration and an ad unit configured for the place; otherwise screens show no ad.
 */
class AdsRepository @Inject constructor(private val configuration: AppConfiguration) {

    // Ad units by screen and position; none is configured in this build.
    private val units: Map<AdLocation, Map<AdPosition, Advertisement>> = emptyMap()

    fun getAd(location: AdLocation, position: AdPosition): Advertisement? {
        if (!configuration.adsConfig.useAdMob) {
            return null
        }
        return units[location]?.get(position)
    }
}
