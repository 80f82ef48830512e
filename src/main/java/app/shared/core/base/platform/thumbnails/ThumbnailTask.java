package app.shared.core.base.platform.thumbnails;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evsanor.pressreader.android.thumbnail.NewspaperItemView;

import app.issue.parse.LibraryIssue;

/**
 * Binds a My library cell to its group and loads the cover of the group's issue (the server's
 * thumbnail for the cell's width). The cell keeps the binding, so a cover that arrives after the
 * cell was given another group is dropped.
 */
public class ThumbnailTask implements Runnable {

    public final NewspaperItemView view;
    public final GroupItemBinding binding;

    public ThumbnailTask(NewspaperItemView view, GroupItemBinding binding) {
        this.view = view;
        this.binding = binding;
    }

    @Override
    public void run() {
        view.cancelLoading();
        view.item = binding;
        view.setMyLibraryGroupItem(binding.group);
        view.setMylibraryGroup(binding.group);
        String url = binding.group.item instanceof LibraryIssue
                ? ((LibraryIssue) binding.group.item).getThumbnailUrl(Math.max(1, view.getThumbnailWidth()))
                : null;
        if (url == null) {
            view.refresh();
            return;
        }
        binding.imageKey = url;
        Glide.with(view).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (view.item == binding) {
                    view.setBitmap(bitmap, true, true, binding);
                }
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            }
        });
    }
}
