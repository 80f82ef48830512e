package app.catalog.hub

import logging.Logger2

class EndLoadingLambda(private val owner: SearchViewModel2, private val refresh: Boolean) : Function1<Throwable, Unit>, io.reactivex.functions.Consumer<Throwable> {
    override fun accept(t: Throwable) = invoke(t)

    override fun invoke(throwable: Throwable) {
        // Logs the error and sets both flags false, but still runs init.
        Logger2.logger.error(throwable)

        owner.booksEnabled = false
        owner.loadingLiveData.value = false

        owner.init(refresh)
    }
}
