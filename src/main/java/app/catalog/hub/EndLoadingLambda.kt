package app.catalog.hub

import logging.Logger2

class EndLoadingLambda(private val owner: SearchViewModel2, private val refresh: Boolean) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        // Logs the error and sets both flags false, but still initialises sources.
        Logger2.logger.error(throwable)

        owner.clearOnReset = false
        owner.loadingState.value = false

        owner.initSources(refresh)
    }
}
