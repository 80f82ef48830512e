package app.issue.parse

import android.sax.EndTextElementListener
import android.sax.StartElementListener
import app.common.MutableRef
import org.xml.sax.Attributes
import pages.PageRange

// The activation response's PartialDownloadUrls: each PageRange element opens a range, and the
// Url elements inside it belong to the range last opened.

/** Opens a range from its first and last page attributes and lists it among the partial downloads. */
class PageRangeStartListener(
    private val current: MutableRef<Any>,
    private val ranges: ArrayList<PageRange>,
) : StartElementListener {
    override fun start(attributes: Attributes) {
        val range = PageRange(
            attributes.getValue("First")?.toIntOrNull() ?: 0,
            attributes.getValue("Last")?.toIntOrNull() ?: 0,
            0
        )
        current.value = range
        ranges.add(range)
    }
}

/** A URL the current range is fetched from. */
class PageRangeUrlListener(private val current: MutableRef<Any>) : EndTextElementListener {
    override fun end(body: String) {
        (current.value as? PageRange)?.urls?.add(body)
    }
}
