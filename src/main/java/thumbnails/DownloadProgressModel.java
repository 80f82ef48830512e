package thumbnails;

import app.catalog.items.NewspaperDownloadPresenter;

import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress.DownloadState;

import io.reactivex.Observable;

/**
 * What a cover's download indicator shows for one issue: the issue, its download state as it
 * changes (from the issue's download presenter), the percent done, and where a tap on the state
 * icon goes.
 */
public class DownloadProgressModel {

    /** One rendering of the indicator. */
    public static final class State {
        private final DownloadState progress;
        private final boolean autoDownload;

        public State(DownloadState progress, boolean autoDownload) {
            this.progress = progress;
            this.autoDownload = autoDownload;
        }

        public DownloadState getProgress() {
            return progress;
        }

        /** The archive downloads this publication's issues by itself. */
        public boolean isAutoDownload() {
            return autoDownload;
        }
    }

    private final Object newspaper;
    private final NewspaperDownloadPresenter presenter;
    private final boolean autoDownload;
    private final Runnable onStateClicked;
    // The older cover cells' names (oem/publications/thumbnail): the item shown and its states.
    public final Object item;
    public final Observable<DownloadState> stateUpdates;

    public DownloadProgressModel(Object newspaper, NewspaperDownloadPresenter presenter,
            boolean autoDownload, Runnable onStateClicked) {
        this.newspaper = newspaper;
        this.presenter = presenter;
        this.autoDownload = autoDownload;
        this.onStateClicked = onStateClicked;
        this.item = newspaper;
        this.stateUpdates = getState().map(State::getProgress);
    }

    public Object getNewspaper() {
        return newspaper;
    }

    public Observable<State> getState() {
        return presenter.getState().map(state -> new State(state.getStatus(), autoDownload));
    }

    /** Kept by the presenter while the issue downloads; its last value otherwise. */
    public int getDownloadPercent() {
        return presenter.getProgress();
    }

    /** A tap on the state icon; what it does (download, pause, open) needs no more than the model. */
    public void onIconClicked(android.app.Activity activity) {
        issueStateClicked();
    }

    public void issueStateClicked() {
        onStateClicked.run();
    }
}
