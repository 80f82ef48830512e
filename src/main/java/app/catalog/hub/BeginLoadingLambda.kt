package app.catalog.hub

class BeginLoadingLambda(private val owner: SearchViewModel2, private val refresh: Boolean) : Function1<Boolean, Unit>, io.reactivex.functions.Consumer<Boolean> {
    override fun accept(t: Boolean) = invoke(t)

    override fun invoke(p: Boolean) {
        // Sets both flags true before init, the opposite of EndLoadingLambda.
        owner.booksEnabled = true
        owner.loadingLiveData.value = true

        owner.init(refresh)
    }
}
