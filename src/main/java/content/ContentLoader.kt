package content

/** Loads a piece of content from the source it was made for (BundlesCall's non-service branch). */
interface ContentLoader {

    fun getSource(): Source

    interface Source {
        fun load(): Any?
    }
}
