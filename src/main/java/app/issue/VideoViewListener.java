/*
 * BaseVideoView listener bound at construction to one VideoPageItem, which it keeps in a final
 * field.
 */
package app.issue;

import com.evsanor.pressreader.android.view.BaseVideoView;

public final class VideoViewListener implements BaseVideoView.Listener {
    public final VideoPageItem videoPageItem;

    public VideoViewListener(VideoPageItem videoPageItem) {
        this.videoPageItem = videoPageItem;
    }
}
