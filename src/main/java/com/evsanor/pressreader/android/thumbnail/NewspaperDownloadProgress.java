package com.evsanor.pressreader.android.thumbnail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evsanor.arkansas.android.R;

import app.issue.parse.MyLibraryItem;
import app.shared.core.base.mylibrary.MyLibraryGroup;

/**
 * A thumbnail's download indicator: the download state as an icon, with the progress bar around
 * it while the issue downloads. None hides the indicator.
 */
public class NewspaperDownloadProgress extends FrameLayout {

    /** Where an item's download stands, as the library and catalogue cells show it. */
    public enum DownloadState {
        None,
        Stopped,
        Cloud,
        Downloading,
        Ready,
        Error
    }

    /** The document presenter's name for the download states it acts on. */
    public static final class Status {
        public static final DownloadState Downloading = DownloadState.Downloading;
        public static final DownloadState Cloud = DownloadState.Cloud;

        private Status() {
        }
    }

    private final ProgressBar progressBar;
    private final ImageView stateIcon;
    private DownloadState state = DownloadState.None;

    public NewspaperDownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.download_progress, this, true);
        progressBar = findViewById(R.id.item_download_progress);
        stateIcon = findViewById(R.id.item_state);
    }

    /**
     * Shows where the group's issue stands, in NewspaperDownloadPresenter's order: failed, ready,
     * stopped, downloading, else in the cloud. No group (or one without an item) hides it.
     */
    public void setMylibraryGroup(MyLibraryGroup group) {
        MyLibraryItem item = group != null ? group.item : null;
        if (item == null) {
            setState(DownloadState.None, 0);
        } else if (item.isFailed()) {
            setState(DownloadState.Error, 0);
        } else if (item.isReady()) {
            setState(DownloadState.Ready, 0);
        } else if (item.isStopped()) {
            setState(DownloadState.Stopped, 0);
        } else if (item.isDownloading()) {
            setState(DownloadState.Downloading, item.getProgress());
        } else {
            setState(DownloadState.Cloud, 0);
        }
    }

    public DownloadState getState() {
        return state;
    }

    /** progress (0 to 100) is shown only while downloading; other states keep the bar hidden. */
    public void setState(DownloadState state, int progress) {
        this.state = state;
        boolean downloading = state == DownloadState.Downloading;
        progressBar.setVisibility(downloading ? VISIBLE : GONE);
        if (downloading) {
            progressBar.setProgress(progress);
        }
        switch (state) {
            case None:
                stateIcon.setVisibility(GONE);
                return;
            case Cloud:
                stateIcon.setImageResource(R.drawable.ic_download_cloud);
                break;
            case Downloading:
                stateIcon.setImageResource(R.drawable.ic_stop_white_24dp);
                break;
            case Ready:
                stateIcon.setImageResource(R.drawable.ic_check_filled);
                break;
            case Error:
                stateIcon.setImageResource(R.drawable.ic_renew_error);
                break;
            default:
                stateIcon.setImageResource(R.drawable.ic_download);
                break;
        }
        stateIcon.setVisibility(VISIBLE);
    }
}
