/*
 * Reacts to a session state update for an open issue, and does nothing if the view is finishing or
 * lacks a display or layout. For a PageRange, it acts only when the current page lies within one
 * page of the range. A complete, active range redraws the view; otherwise the current render
 * view's logos are reloaded. For other states it redraws when the session id is 128 or a
 * neighbouring page is missing from the page cache, and id 128 also rebinds the page slider.
 */
package app.issues;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.NewspaperRenderView;
import com.evsanor.pressreader.android.view.LogoLoaderLayout;
import app.session3.SessionState;
import pages.PageRange;

public final class PageChangeHandler implements Runnable {

    public final NewspaperView view;

    public final SessionState state;

    public PageChangeHandler(NewspaperView view, SessionState state) {
        this.view = view;
        this.state = state;
    }

    @Override
    public void run() {
        final NewspaperView view = this.view;

        if (!view.isFinishing() && (view.display != null) && (view.libraryItem.layout != null)) {
            SessionState state = this.state;

            if (state.data instanceof PageRange) {
                PageRange range = (PageRange) state.data;
                // The range is widened by one page on each side; for example range 5 to 7 covers
                // current pages 4 through 8.
                if ((view.libraryItem.pageNumber >= range.first - 1) && (view.libraryItem.pageNumber <= range.last + 1)) {
                    // A percent of 100 or more counts as complete only while the state is active;
                    // otherwise just the logos are reloaded.
                    if ((range.percent >= 100) && state.active) {
                        view.redraw();
                    } else {
                        NewspaperRenderView nsView = (NewspaperRenderView) view.viewFlipper.getCurrentView();
                        if (nsView != null && nsView.logoLoader != null) {
                            // Only logo layouts tagged with an Integer index are reloaded;
                            // untagged ones are skipped.
                            for (LogoLoaderLayout layout : nsView.logoLayouts) {
                                Integer index = (Integer) layout.getTag();
                                if (index != null) {
                                    nsView.loadLogo(index, layout);
                                }
                            }
                        }
                    }
                }
            } else {
                boolean redraw = (state.sessionId == 128);

                if (!redraw && (view.pageCache != null)) {
                    // Checks the current page and its neighbours, clamped to 1 and the page count;
                    // on page 1 of 10 it checks pages 1 and 2. One uncached page is enough to
                    // force a redraw.
                    for (int i = Math.max(1, view.libraryItem.pageNumber - 1), n = Math.min(view.libraryItem.pageNumber + 1, view.libraryItem.getPageCount()); i <= n; i++) {
                        if (!view.pageCache.isCached(i)) {
                            redraw = true;
                            break;
                        }
                    }
                }

                if (redraw) {
                    view.redraw();
                }

                if (state.sessionId == 128 && (view.libraryItem.layout != null) && (view.pageSlider != null)) {
                    view.pageSlider.bind(view.libraryItem);
                }
            }
        }
    }

}
