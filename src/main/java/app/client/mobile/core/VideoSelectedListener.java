package app.client.mobile.core;

import android.view.View;

import com.evsanor.pressreader.android.CreatePostActivity;

import app.client.mobile.core.post.model.PostData;
import io.reactivex.functions.Consumer;

/** The address of a video chosen for a post: its block goes in after the focused field. */
public final class VideoSelectedListener implements Consumer<String> {

    public final CreatePostActivity activity;

    public VideoSelectedListener(CreatePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String url) {
        View block = CreatePostActivity.createImageBlockView(activity, PostData.newVideoBlock(url));
        int index = activity.findInsertionIndex();
        CreatePostActivity.getBlockContainer(activity).addView(block, index);
    }
}
