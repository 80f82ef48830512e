package app.catalog.query

/** Keeps only real cids. */
object CidFilterLambda : (String) -> Boolean {
    override fun invoke(cid: String): Boolean = cid.isNotEmpty()
}
