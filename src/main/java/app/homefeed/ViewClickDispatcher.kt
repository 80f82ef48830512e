/*
 * Click listener whose behaviour is picked by mode, with target cast to the type that mode
 * expects. Mode 0 posts a collection event with code 0, and mode 1 dismisses a dialog holder's
 * dialog. Any other mode acts on a video view. A forced full-screen view that is attached is
 * detached from its parent. Otherwise a 350 ms accelerating animation driven by FullScreenUpdater
 * runs and the full-screen flag flips.
 */
package app.homefeed

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import app.collections.CollectionEvent
import app.dialogs.DialogHolder
import events.EventBus
import app.issue.VideoViewListener
import utils.AccountUtils
import app.video.FullScreenUpdater
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.view.VideoView

class ViewClickDispatcher(
    val mode: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        // A target whose type does not match mode throws ClassCastException at the cast.
        when (mode) {
            0 -> {
                EventBus.post(CollectionEvent(0, target as Collection))
            }
            1 -> {
                (target as DialogHolder).dialog.dismiss()
            }
            else -> {
                val view = target as VideoView

                if (view.mForceFullScreen) {
                    if (view.isAttached) {
                        (view.mOnCancelListener as VideoViewListener)
                            .videoPageItem.run {
                                // The parent is captured before detach so it can still be
                                // invalidated afterwards.
                                val parent = videoView.parent as ViewGroup
                                detach(parent)
                                parent.postInvalidate()
                            }
                    }
                } else {
                    val params = view.layoutParams as ViewGroup.MarginLayoutParams
                    // A copy of the params from before the change (read before it was ever assigned).
                    val mViewParams = ViewGroup.MarginLayoutParams(params)

                    val mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
                    mAnimator.duration = 350
                    mAnimator.interpolator = AccelerateInterpolator()
                    // A repeat count of 0 makes the animation run once.
                    mAnimator.repeatCount = 0

                    val point = AccountUtils.getScreenSize(view.getContext())

                    if (!view.mFullScreen) {
                        view.mVideoView.alpha = 1F
                        mViewParams.leftMargin = params.leftMargin
                    }

                    mAnimator.addUpdateListener(
                        FullScreenUpdater(mAnimator, point, params, view)
                    )
                    view.mFullScreenButton.setImageResource(R.drawable.am_fullscreen)
                    mAnimator.start()
                    // Audio-only views end with a transparent video surface, overriding the alpha
                    // of 1 set above.
                    if (view.isAudioOnly) view.mVideoView.alpha = 0F
                    // Toggled last, so the mFullScreen check above saw the state from before this
                    // click.
                    view.mFullScreen = !view.mFullScreen
                }
            }
        }
    }
}
