package app.di2

import sharing.BookmarkShareProvider
import sharing.InviteShareProvider

/**
 * Holds the sharing use cases keyed by attribution source.
 */
class SharingUseCases(sharingUseCase: Map<AttributionSource, InviteShareProvider>) {
    val useCasesByProvider: Map<AttributionSource, InviteShareProvider> = sharingUseCase

    /**
     * The no-argument form maps only PressReader, so looking up Appsflyer in it yields null.
     */
    constructor() : this(mapOf(AttributionSource.PressReader to BookmarkShareProvider()))
}
