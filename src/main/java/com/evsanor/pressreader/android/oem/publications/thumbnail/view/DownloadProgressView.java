/*
 * Shows a download progress bar and a state icon for one item and follows that item's download
 * state. bindModel routes icon taps to the model and subscribes to the model's state updates on
 * the main thread. Each update goes through updateState, which sets the bar's visibility and the
 * icon's size, image and tint. The subscription lives in disposables, which is cleared on each
 * rebind and on detach, so a reused view follows only its latest model.
 */
package com.evsanor.pressreader.android.oem.publications.thumbnail.view;

import thumbnails.DownloadProgressModel;
import navigation.ActivityHelper;
import app.client.android.base.core.DeviceUtils;
import app.issue.parse.MyLibraryItem;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress.DownloadState;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.functions.Consumer;

/**
 * A view that:
 *  1. displays download progress bar
 *  2. displays download state icon
 *  3. listens to download progress to show corresponding progress UI
 *  4. handles taps on the state icon
 */
public final class DownloadProgressView extends FrameLayout {
    /**
     * Sizes are converted to pixels once, when the class loads: 16dp while downloading and 24dp
     * otherwise.
     */
    public static final int activeIconSize = DeviceUtils.dpToPx(16);
    public static final int idleIconSize = DeviceUtils.dpToPx(24);

    public ProgressBar progressBar;
    public ImageView stateIcon;
    /**
     * Holds the state subscription for the bound model.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public DownloadProgressView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.download_progress, this, true);
        progressBar = findViewById(R.id.item_download_progress);
        stateIcon = findViewById(R.id.item_state);
    }

    public final void bindModel(final DownloadProgressModel model) {
        // The listener is replaced on each bind so taps reach the current model; the activity is
        // looked up from the view's context at tap time.
        stateIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                model.onIconClicked(ActivityHelper.findActivity(getContext()));
            }
        });

        // Clearing first stops updates from a previously bound model.
        disposables.clear();
        disposables.add(model.stateUpdates.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                // The stream must emit DownloadState values; any other type fails this cast.
                updateState((DownloadState) o, model);
            }
        }));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach no updates arrive until bindModel is called again.
        disposables.clear();
    }

    // depending on the state, following UI can be displayed:
    // 1. a download icon
    // 2. a download progress bar + stop icon
    // 3. a download completed icon
    // 4. a cloud icon
    // 5. a lock icon for locked items
    public final void updateState(DownloadState state, DownloadProgressModel model) {
        boolean isDownloading = state == DownloadState.Downloading;
        progressBar.setVisibility(isDownloading ? VISIBLE : GONE);

        // The layout params are changed and set back so the new size is applied.
        int size = isDownloading ? activeIconSize : idleIconSize;
        ViewGroup.LayoutParams params = stateIcon.getLayoutParams();
        params.width = size;
        params.height = size;
        stateIcon.setLayoutParams(params);

        // A locked MyLibraryItem shows the lock whatever its state; other item types never count
        // as locked.
        boolean blocked = model.item instanceof MyLibraryItem && ((MyLibraryItem) model.item).isLocked();

        if (blocked) {
            stateIcon.setImageResource(R.drawable.ic_lock_filled_24dp);
        } else {
            if (state != null) {
                switch (state) {
                    case Cloud:
                        stateIcon.setImageResource(R.drawable.ic_download_cloud);
                        break;
                    case Ready:
                        stateIcon.setImageResource(R.drawable.ic_check_filled);
                        break;
                    case Downloading:
                        stateIcon.setImageResource(R.drawable.ic_stop_white_24dp);
                        // Progress is updated only in the Downloading branch.
                        progressBar.setProgress(model.getDownloadPercent());
                        break;
                    default:
                        stateIcon.setImageResource(R.drawable.ic_download);
                        break;
                }
            } else {
                // A null state shows the same plain download icon as the default branch.
                stateIcon.setImageResource(R.drawable.ic_download);
            }
        }

        // Only a Ready item that is not locked gets the green tint; everything else is white, and
        // SRC_IN replaces the icon's colors with the tint.
        if (state == DownloadState.Ready && (!(model.item instanceof MyLibraryItem) || !((MyLibraryItem) model.item).isLocked())) {
            int color = androidx.core.content.ContextCompat.getColor(getContext(), R.color.pressreader_main_green);
            stateIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        } else {
            int color = androidx.core.content.ContextCompat.getColor(getContext(), R.color.white);
            stateIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
    }
}
