package articleui

import android.content.Context
import app.issue.Article
import app.issue.Picture

/**
 * Picks the picture an article page shows as its header: the article's preview picture, else its
 * first picture wide enough to fill a good part of the screen without being taller than the
 * screen below the status bar, else its first picture. Null when the article has no pictures.
 */
class HeaderImagePicker(context: Context, private val screenWidth: Int, private val screenHeight: Int) {

    fun pick(article: Article): Picture? {
        article.previewPicture?.let { return it }
        val fitting = article.images.firstOrNull { picture ->
            val rect = picture.rect
            rect != null && rect.width > 0 && rect.height > 0 &&
                rect.width >= screenWidth * MIN_WIDTH_SHARE &&
                screenWidth.toLong() * rect.height / rect.width <= screenHeight
        }
        return fitting ?: article.images.firstOrNull()
    }

    private companion object {
        // A picture narrower than a third of the screen would be blown up too far for a header.
        const val MIN_WIDTH_SHARE = 1f / 3
    }
}
