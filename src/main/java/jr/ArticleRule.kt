package jr

import java.util.LinkedList

/**
 * One rule of the feed's block layout: a block of type getType takes getMinSize rows, and
 * matches says whether the rows waiting at the head of the queue suit it.
 */
interface ArticleRule {
    fun getMinSize(): Int

    fun getType(): Int

    fun matches(data: LinkedList<*>): Boolean
}
