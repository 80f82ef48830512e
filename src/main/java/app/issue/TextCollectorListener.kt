/*
 * Collects each element's end text into a shared list. Role 0 parses the text as a LayoutRect and
 * adds it only when parsing succeeds, while any other role adds non-empty text.
 */
package app.issue

import android.sax.EndTextElementListener
import android.text.TextUtils
import app.api.ImageSources

class TextCollectorListener(
    private val mText: MutableList<Any?>,
    private val mRole: Int
) : EndTextElementListener {
    override fun end(body: String) {
        when (mRole) {
            ROLE_RECT -> {
                val rect = LayoutRect.parse(body)
                if (rect != null) {
                    mText.add(rect)
                }
            }
            else -> {
                val properties = ImageSources.imageUrlSubject
                // Empty text and text already in the list are skipped, so repeated text is stored
                // once.
                if (TextUtils.isEmpty(body) || mText.contains(body)) {
                    return
                }
                mText.add(body)
            }
        }
    }

    companion object {
        private const val ROLE_RECT = 0
    }
}
