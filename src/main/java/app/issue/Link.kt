/*
 * A link from the page layout, holding its type, raw target and covered rects; url and pageNumber
 * interpret the target lazily.
 */
package app.issue

import android.sax.Element

data class Link(
    val type: String,
    private val _target: String,
    val rects: List<LayoutRect>
) {
    /**
     * Pairs the link element with the links collected while parsing it.
     */
    class LinkBuilder(val element: Element) {
        val links: MutableList<Link> = ArrayList()
    }

    // Targets without a known scheme are treated as web addresses
    val url by lazy {
        if (!_target.startsWith("http")
            && !_target.startsWith("mailto:")
            && !_target.startsWith("tel:")
        ) "http://" + _target else _target
    }

    /**
     * Null unless the target is a whole number, e.g. "12" gives 12.
     */
    val pageNumber by lazy { _target.toIntOrNull() }
}
