package app.books

object ActiveBooksFlattener : Function1<List<Any?>, io.reactivex.Observable<Any?>> {
    /**
     * The list is handed to io.reactivex.Observable.fromIterable as given; null elements are not filtered out.
     */
    override operator fun invoke(activeBooksProducts: List<Any?>): io.reactivex.Observable<Any?> =
        io.reactivex.Observable.fromIterable(activeBooksProducts)
}
