package app.articlepreview

import android.view.View

/**
 * Takes a similar-article card's layout listeners off its title and summary when the title leaves
 * the window; the next bind adds fresh ones.
 */
class AttachStateListener(private val owner: SimilarArticleViewHolder) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {
    }

    override fun onViewDetachedFromWindow(view: View) {
        view.removeOnLayoutChangeListener(owner.layoutChangeListener)
        if (owner.expandedView != null) {
            owner.summary?.removeOnLayoutChangeListener(owner.expandedLayoutListener)
        }
        view.removeOnAttachStateChangeListener(this)
    }
}
