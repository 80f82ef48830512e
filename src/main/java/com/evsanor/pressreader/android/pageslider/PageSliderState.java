package com.evsanor.pressreader.android.pageslider;

import java.util.List;

import app.issue.IssueLayout;
import app.issue.Page;
import app.issue.parse.MyLibraryItem;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The pages a slider lists, loaded off the main thread from its source issue. result stays null
 * until the layout is readable; the reader restarts the request when the download progresses.
 */
public final class PageSliderState {
    public MyLibraryItem source;
    public List<Page> result;
    public final CompositeDisposable disposables = new CompositeDisposable();
    /** Run on the main thread once result is set. */
    public Runnable onLoaded;

    /** What one page cell shows: its page, and whether it is the reader's current page. */
    public static final class Update {
        public final Page page;
        public final boolean current;

        public Update(Page page, boolean current) {
            this.page = page;
            this.current = current;
        }
    }

    public Disposable createRequest() {
        final MyLibraryItem issue = source;
        return Single.fromCallable(() -> {
                    IssueLayout layout = issue.layout;
                    List<Page> pages = layout == null ? null : layout.getPagesOrdered(true);
                    if (pages == null) {
                        // Not yet readable: left for the next refresh to retry.
                        throw new IllegalStateException("layout not loaded");
                    }
                    return pages;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pages -> {
                    // A rebind to another issue meanwhile makes this answer stale.
                    if (source == issue) {
                        result = pages;
                        if (onLoaded != null) {
                            onLoaded.run();
                        }
                    }
                }, error -> { });
    }
}
