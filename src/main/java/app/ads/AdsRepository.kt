package app.ads

import app.di.providers.AppConfiguration
import javax.inject.Inject

/**
 * The ad placements of each screen, from the ad units the configuration names; a place without a
 * unit shows no ad. Which SDK fills them is the configuration's other choice (useAdMob).
 */
class AdsRepository @Inject constructor(private val configuration: AppConfiguration) {

    fun getAd(location: AdLocation, position: AdPosition): Advertisement? {
        // Read on each request, so a placement always reflects the configuration in force.
        for (entry in configuration.adsConfig.placements.split(';')) {
            val place = entry.substringBefore('=').trim()
            if (place != "${location.name}/${position.name}") {
                continue
            }
            val unit = entry.substringAfter('=', "").split(',').map { it.trim() }
            if (unit[0].isEmpty()) {
                return null
            }
            if (position != AdPosition.INTERSTITIAL) {
                return Advertisement.Banner(unit[0], location, position)
            }
            // An interstitial without its three counts, or with an interval under 1, has no rule to
            // be shown by, so the place has none.
            val counts = unit.drop(1).mapNotNull { it.toIntOrNull() }
            if (counts.size != 3 || counts[1] < 1) {
                return null
            }
            return Advertisement.Interstitial(unit[0], location, counts[0], counts[1], counts[2])
        }
        return null
    }
}
