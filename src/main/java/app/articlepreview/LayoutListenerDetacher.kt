package app.articlepreview

import android.view.View

/**
 * Takes the preview card's line-limit listener off the summary when it leaves the window, so a
 * recycled card does not keep the listener of an article it no longer shows.
 */
class LayoutListenerDetacher(private val owner: ArticlePreviewViewHolder) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {
    }

    override fun onViewDetachedFromWindow(view: View) {
        view.removeOnLayoutChangeListener(owner.titleLayoutListener)
        view.removeOnAttachStateChangeListener(this)
    }
}
