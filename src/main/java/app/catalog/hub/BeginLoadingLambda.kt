package app.catalog.hub

class BeginLoadingLambda(private val owner: SearchViewModel2, private val refresh: Boolean) : Function1<Boolean, Unit> {
    override fun invoke(p: Boolean) {
        // Sets both flags true before initSources, the opposite of EndLoadingLambda.
        owner.clearOnReset = true
        owner.loadingState.value = true

        owner.initSources(refresh)
    }
}
