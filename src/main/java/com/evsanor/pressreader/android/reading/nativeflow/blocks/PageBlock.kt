package com.evsanor.pressreader.android.reading.nativeflow.blocks

import lq.Article

/**
 * A page's heading row in the text view of an issue: the articles that follow it, up to the next
 * page row, are on pageNumber. It has no article of its own.
 */
class PageBlock(val pageNumber: Int) : Article {

    override val type: Int
        get() = TYPE

    // Negative, so a page row never shares an id with an article row.
    override val itemId: Long
        get() = -pageNumber.toLong()

    override val title: String?
        get() = null

    companion object {
        // The feed adapter draws rows of this type as a page heading.
        const val TYPE = 13
    }
}
