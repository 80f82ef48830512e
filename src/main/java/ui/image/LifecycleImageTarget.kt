/*
 * Shows each loaded drawable in an ImageView and ties its animation to a lifecycle. onStart and
 * onStop set the started flag. Every drawable change stops the old animatable before the swap, so
 * only the current drawable runs while started. Equality and hash follow the wrapped view, so two
 * targets over the same view count as equal.
 */
package ui.image

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import transition.DrawableHolder

class LifecycleImageTarget(
    view: AppCompatImageView
) : DrawableTarget, DrawableHolder, DefaultLifecycleObserver {

    /**
     * Set only by the lifecycle callbacks. updateAnimation reads it to choose between start and
     * stop.
     */
    @JvmField
    var started: Boolean = false

    @JvmField
    val view: ImageView = view

    override val drawable: Drawable? get() = view.drawable
    override fun getView(): View = view

    override fun onStart(owner: LifecycleOwner) {
        started = true
        updateAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        started = false
        updateAnimation()
    }

    override fun onSuccess(newDrawable: Drawable?) = setDrawable(newDrawable)
    override fun onStart(newDrawable: Drawable?) = setDrawable(newDrawable)
    override fun onError(newDrawable: Drawable?) = setDrawable(newDrawable)

    private fun updateAnimation() {
        // A null or non-animated drawable leaves nothing to start or stop.
        val animatable =
            drawable as? Animatable ?: return
        if (started) animatable.start() else animatable.stop()
    }

    /**
     * Exercises [Animatable] logic when changing or clearing the current [Drawable] of a [AppCompatImageView].
     */
    private fun setDrawable(newDrawable: Drawable?) {
        (view.drawable as? Animatable)?.stop()
        // updateAnimation afterwards starts the new drawable only if the owner is currently
        // started.
        view.setImageDrawable(newDrawable)
        updateAnimation()
    }

    override fun equals(other: Any?) = this === other ||
            (other is LifecycleImageTarget && view == other.view)

    override fun hashCode() = view.hashCode()
}
