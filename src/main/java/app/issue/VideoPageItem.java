/*
 * Page item that sizes and positions a BaseVideoView from its layout rectangle. When the view is
 * attached and not fullscreen, draw moves it to the layout scaled by f; otherwise it updates the
 * bounds and draws through the base class. detach and tryDetach remove the view from its parent,
 * and resetLayout stretches a fullscreen view to fill the parent.
 */
package app.issue;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ViewGroup;

import app.issues.VideoLayoutState;
import com.evsanor.pressreader.android.view.BaseVideoView;

public final class VideoPageItem extends BasePageItem {
    public BaseVideoView videoView;
    public VideoViewListener listener;
    public RectF bounds;
    public boolean attached;
    public boolean pendingDetach;
    public VideoLayoutState layoutState;

    @Override
    public final void detach(ViewGroup viewGroup) {
        BaseVideoView videoView = this.videoView;
        if (videoView != null) {
            viewGroup.removeView(videoView);
            this.videoView.onRemoved(viewGroup);
        }
        this.attached = false;
    }

    @Override
    public final void draw(float f, Canvas canvas, RectF rectF) {
        // At f = 2 with a 100 by 50 layout, the view gets 200 by 100. An audio item with
        // rectF.bottom 300 and layout.top 40 gets a top margin of 300 - 40 + 50 = 310. This path
        // returns without updating bounds or calling the base draw.
        if (this.attached) {
            BaseVideoView videoView = this.videoView;
            if (videoView != null && !videoView.isFullscreen()) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.videoView.getLayoutParams();
                marginLayoutParams.width = (int) (this.layout.width * f);
                marginLayoutParams.height = (int) (this.layout.height * f);
                marginLayoutParams.leftMargin = (int) rectF.left;
                // audio players sit below the item's area
                int topMargin = this.mediaType == MediaType.audio ? (int) (rectF.bottom - this.layout.top + this.layout.height) : (int) rectF.top;
                marginLayoutParams.topMargin = topMargin;
                this.videoView.setLayoutParams(marginLayoutParams);
                return;
            }
        }
        // Not attached, no video view, or fullscreen: only the bounds are recomputed, then the base draw runs.
        RectF rectF2 = this.bounds;
        rectF2.left = rectF.left;
        rectF2.top = rectF.top;
        rectF2.right = (this.layout.width * f) + rectF.left;
        this.bounds.bottom = (this.layout.height * f) + rectF.top;
        BaseVideoView videoView2 = this.videoView;
        if (videoView2 != null) {
            videoView2.updateBounds(this.bounds);
        }
        super.draw(f, canvas, rectF);
    }

    @Override
    public final boolean tryDetach(ViewGroup viewGroup) {
        // Detaches only after a detach was requested and the view reports completion, so a pending
        // detach needs a non-null videoView.
        if (!this.pendingDetach || !this.videoView.completed) {
            return false;
        }
        detach(viewGroup);
        viewGroup.postInvalidate();
        return true;
    }

    @Override
    public final void resetLayout() {
        BaseVideoView videoView = this.videoView;
        if (videoView != null && videoView.isFullscreen()) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.videoView.getLayoutParams();
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.topMargin = 0;
            // -1 is MATCH_PARENT, so the fullscreen view fills its parent from the top-left
            // corner.
            marginLayoutParams.width = -1;
            marginLayoutParams.height = -1;
            this.videoView.setLayoutParams(marginLayoutParams);
        }
    }
}
