package radiomodel

import android.graphics.Rect
import app.issue.Article
import java.util.Date

/**
 * One region the radio reads: an article's area on a page, with what the player shows for it.
 * The thumbnail loader reads the fields from Java, hence @JvmField.
 */
class Region2(@JvmField val article: Article?) {
    @JvmField var title: String = ""
    @JvmField var name: String = ""
    @JvmField var sectionName: String? = null
    @JvmField var publishDate: Date? = null
    /** Server image of the region; the loader appends its own scale parameter. */
    @JvmField var imageUrl: String? = null
    @JvmField var phoneImageUrl: String? = null
    @JvmField var tabletImageUrl: String? = null
    /** The region's area on its page, in page units; null when unknown. */
    @JvmField var bounds: Rect? = null
}
