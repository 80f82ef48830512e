package li

import app.ads.AdLocation
import app.ads.AdPosition
import app.ads.Advertisement
import app.ads.AdsRepository

/**
 * The ad slots the screens place, as the container hands them out; the placements themselves
 * come from the configured ad units.
 */
class SettingsHolder(private val adsRepository: AdsRepository) {

    /** null when the place has no ad, which is always so without an ads SDK switched on. */
    fun find(location: AdLocation, position: AdPosition): Advertisement? = adsRepository.getAd(location, position)

    // The older article pager asks under this name.
    fun get(location: AdLocation, position: AdPosition): Advertisement? = find(location, position)

    /** How many of these places have an ad, i.e. how many ad rows a list adds for them. */
    fun bannerCount(places: Array<Pair<AdLocation, AdPosition>>): Int =
        places.count { find(it.first, it.second) != null }
}
