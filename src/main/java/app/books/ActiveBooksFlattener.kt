package app.books

object ActiveBooksFlattener : Function1<List<Any?>, sv.m_2<Any?>> {
    /**
     * The list is handed to sv.m_2.h as given; null elements are not filtered out.
     */
    override operator fun invoke(activeBooksProducts: List<Any?>): sv.m_2<Any?> =
        sv.m_2.h(activeBooksProducts)
}
