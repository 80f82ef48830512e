/*
 * One class serves two bindings, and the constructor used picks which. Mode 0 returns an
 * InviteShareProvider chosen by the configured attribution. Mode 1 builds a
 * CaptionedCardsRepository from Braze and a banner converter. The untyped provider and source
 * fields are cast in get() according to the mode, so each constructor must be paired with a
 * provider of the matching type.
 */
package app.di2

import app.braze.BrazeBannerConverter
import app.braze.BrazeBannerConverterFactory
import app.di.providers.AppConfiguration
import app.publications2.CaptionedCardsRepository
import com.braze.Braze
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Depending on the mode, provides either the sharing use case for the configured
 * attribution source or the captioned cards repository.
 */
class SharingFactory private constructor(
        val mode: Int,
        val provider: Provider<*>,
        val source: Any
) : Factory<Any> {

    /**
     * Mode 0: provider must yield AppConfiguration, and the use-case map is fixed when the factory
     * is constructed.
     */
    constructor(sharingUseCase: SharingUseCases, provider: Provider<*>) : this(0, provider, sharingUseCase)
    /**
     * Mode 1: provider must yield Braze, and source is later cast to
     * Provider<BrazeBannerConverter>.
     */
    constructor(provider: Provider<*>) : this(1, provider, BrazeBannerConverterFactory.InstanceHolder.INSTANCE)

    override fun get(): Any {
        // Any mode other than 0 takes the Braze branch.
        when (mode) {
            0 -> {
                val appConfig = provider.get() as AppConfiguration
                val llkey = appConfig.attribution.linkKey
                // A non-empty link key selects Appsflyer and an empty one selects PressReader.
                // With the no-argument SharingUseCases, whose map holds only PressReader, a
                // non-empty key finds no entry, and the next line throws IllegalArgumentException.
                val key = if (llkey.isNotEmpty()) AttributionSource.Appsflyer else AttributionSource.PressReader

                return (source as SharingUseCases).useCasesByProvider[key] ?: throw IllegalArgumentException("Required value was null.")
            }
            else -> {
                val braze = provider.get() as Braze
                // The converter is fetched from the source provider on every call, and a new
                // repository is returned each time.
                val converter = (source as Provider<BrazeBannerConverter>).get()
                return CaptionedCardsRepository(braze, converter)
            }
        }
    }
}
