/*
 * Runs one of three jobs, chosen by kind. Kind 0 restarts page slider image requests on a
 * NewspaperView; kind 1 resumes or pauses a library item's download. Any other value starts an
 * image switcher's animator.
 */
package app.issues;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage.AnimatedImageSwitcher;
import app.download.DownloadTask;
import app.common.NetworkUtils;
import app.issue.parse.MyLibraryItem;

public final class ReaderRefreshTask implements Runnable {
    public final int kind;

    public final Object target;

    public ReaderRefreshTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                final var view = (NewspaperView) target;
                if (!view.isFinishing() && (view.display != null) && (view.pageSlider != null)) {
                    final var pageSliderState = view.pageSlider.state;
                    // A slider with a source but no result yet has its pending subscriptions
                    // cleared and a new request added. A slider that already has a result is left
                    // alone, and the second slider gets the same check when present.
                    if ((pageSliderState.source != null) && (pageSliderState.result == null)) {
                        pageSliderState.disposables.clear();
                        pageSliderState.disposables.add(pageSliderState.createRequest());
                    }

                    if (view.secondPageSlider != null) {
                        final var secondPageSliderState = view.secondPageSlider.state;
                        if ((secondPageSliderState.source != null) && (secondPageSliderState.result == null)) {
                            secondPageSliderState.disposables.clear();
                            secondPageSliderState.disposables.add(secondPageSliderState.createRequest());
                        }
                    }
                }

                break;
            }
            case 1: {
                final var libraryItem = (MyLibraryItem) target;
                // The download resumes only when cellular download is allowed and the item is not
                // blocked. Otherwise the item pauses and the static retry count goes back to zero.
                if (NetworkUtils.isCellularDownloadAllowed() && !libraryItem.downloadBlocked) {
                    libraryItem.resume();
                } else {
                    libraryItem.pause();
                    DownloadTask.retryCount = 0;
                }
                break;
            }
            default: {
                final var imageSwitcher = (AnimatedImageSwitcher) target;
                imageSwitcher.animator.start();
                break;
            }
        }
    }
}
