package app.client.mobile.core;

import android.view.View;

import com.evsanor.pressreader.android.CreatePostActivity;

/** The delete button of a selected picture or video block: takes the block out of the post. */
public final class DeleteBlockClickListener implements View.OnClickListener {

    public final CreatePostActivity activity;
    public final View block;

    public DeleteBlockClickListener(CreatePostActivity activity, View block) {
        this.activity = activity;
        this.block = block;
    }

    @Override
    public void onClick(View v) {
        CreatePostActivity.getBlockContainer(activity).removeView(block);
    }
}
