/*
 * Handles a freshly loaded issue layout for NewspaperView. It decides whether a two-page spread
 * fits, prepares the views, honours page or article requests from the intent, starts annotation
 * and radio preview loads when there are articles, binds the page strip and slider, and schedules
 * startup timers. An empty or missing issue goes to onLoadFailed instead. Each async load is added
 * to host.disposables, so it can be disposed together with the view's other subscriptions.
 */
package app.issues;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.common.NetworkUtils;
import app.issue.Article;
import app.issue.IssueLayout;
import app.issue.parse.MyLibraryItem;
import app.threading.HandlerHolder;
import app.usecases.PreviewUseCase;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

import java.util.Date;

public final class LayoutLoadedConsumer implements io.reactivex.functions.Consumer {
    public final NewspaperView view;
    /**
     * Passed to updateLayout and, when true, also forces a final redraw.
     */
    public final boolean note;

    public LayoutLoadedConsumer(NewspaperView view, boolean note) {
        this.view = view;
        this.note = note;
    }

    @Override
    public final void accept(final Object param) {
        IssueLayout layout = (IssueLayout) param;
        NewspaperView host = view;
        Log.v(host.logTag, "On layout loaded : " + layout.toString());
        // A finishing activity ignores the layout entirely.
        if (host.isFinishing()) {
            return;
        }
        if (host.newspaper != null && host.newspaper.getPageCount() > 2) {
            // Scales the spread of pages 2 and 3 to the view's short side and checks whether it is
            // wider than 70% of the long side. Example: a view of 800x1000 with page height 1000
            // and widths 600+600 gives 800/1000*1200 = 960 > 700, so true.
            int longSide = host.renderView.getHeight() > host.renderView.getWidth() ? host.renderView.getHeight() : host.renderView.getWidth();
			host.doublePageFits = (int) ((host.renderView.getHeight() < host.renderView.getWidth() ? host.renderView.getHeight() : host.renderView.getWidth()) * 1.0F
					/ host.newspaper.layout.getPage(2).bounds.height
					* (host.newspaper.layout.getPage(2).bounds.width + host.newspaper.layout.getPage(3).bounds.width)) > longSide * 0.7;
        }
		MyLibraryItem newspaper = host.newspaper;
		if (newspaper != null && newspaper.getPageCount() > 0) {
            host.prepareViews();

            // Saved before clearing, so onIssueRecovered fires only when this load follows a
            // failure.
            boolean issueFailedBefore = host.issueFailed;
            host.issueFailed = false;
            host.loadingView.setVisibility(View.GONE);

            Bundle b = host.getIntent().getExtras();
            // page_number wins over the article's own page; the article refresh is still posted,
            // 100 ms later.
            if (b != null) {
                boolean pgSet = false;
				if (b.containsKey("page_number")) {
                    host.initialPage = b.getInt("page_number");
                    pgSet = true;
                }
				if (b.containsKey("article_id")) {
					Article aw = host.newspaper.layout.findArticle(b.getString("article_id"));
					if (aw != null) {
                        if (!pgSet)
						    host.initialPage = aw.page.number;
						HandlerHolder.ensure();
						HandlerHolder.handler.postDelayed(new DeferredArticleRefresh(host, aw, false), 100L);
					}
				}
			}

			if (issueFailedBefore) {
				host.onIssueRecovered();
			}

			IssueLayout currentLayout = host.newspaper.layout;
			if (currentLayout != null && currentLayout.hasArticlesLegacy()) {
				boolean connected = NetworkUtils.isNetworkConnected();
				io.reactivex.disposables.CompositeDisposable disposables = host.disposables;
				// Annotations load only when online and not yet loaded; the callable runs on the
				// io scheduler, MultiCaseConsumer kind 0 handles the result on the main thread,
				// and errors go to RxJava's global error handler.
				if (connected && !host.annotationStore.isLoaded()) {
					io.reactivex.Single single = new io.reactivex.internal.operators.single.SingleFromCallable<>(new LoadIssueTask(0, host)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
					io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(new MultiCaseConsumer(0, host), io.reactivex.internal.functions.Functions.ERROR_CONSUMER);
					single.subscribe(observer);
					disposables.add(observer);
				}
				if (host.newspaper.isRadioSupported() && !host.settings.isRadioDisabled()){
					PreviewUseCase useCase = host.previewUseCase;
					String cid = host.newspaper.getCid();
					Date issueDate = host.newspaper.getIssueDate();
					String serviceName = host.newspaper.getServiceName();
					io.reactivex.Single single = useCase.load(host.serviceManager.resolveService(serviceName), cid, issueDate);
					io.reactivex.internal.operators.single.SingleDoOnSuccess mapped = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(single, new ResultConsumer(0, host));
					// ResultConsumer kind 0 handles a successful preview;
					// onErrorComplete(alwaysTrue) turns any failure into plain completion.
					io.reactivex.Completable completable = new io.reactivex.internal.operators.completable.CompletableOnErrorComplete(new io.reactivex.internal.operators.completable.CompletableFromSingle<>(mapped), io.reactivex.internal.functions.Functions.alwaysTrue());
					io.reactivex.internal.observers.CallbackCompletableObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver(new ThrowableLogConsumer(), new NoopRunnable());
					completable.subscribe(observer);
					disposables.add(observer);
				}

                // Keeps the cached library item's layout in step with the one just loaded.
                MyLibraryItem currentArticleView = host.newspaperCache.find(host.newspaper.getKey());
                if (currentArticleView != null) {
                    currentArticleView.layout = host.newspaper.layout;
                }
                host.updateLayout(note);
                // The smart popup is enabled only for layouts with articles, and only after
                // updateLayout; for other layouts it is disabled before updateLayout.
                host.smartPopup.config.enabled = true;
            } else {
                host.smartPopup.config.enabled = false;
                host.updateLayout(note);
            }

			if (host.pageStrip != null) {
				PageSliderView pageSliderView = host.pageSlider;
				if (pageSliderView != null){
					pageSliderView.bind(host.newspaper);
					pageSliderView.setActive(true);
				}
				host.pageStrip.bind(host.newspaper);
				NewspaperView.PageSliderListener pageSlideListener = new NewspaperView.PageSliderListener(host);
				// A pending article opens after binding but before the page listeners are
				// attached.
				if (!TextUtils.isEmpty(host.pendingArticleId)) {

					Article article = host.newspaper.layout.findArticle(host.pendingArticleId);
					if (article != null) {

						host.openArticle(article);
					}
				}
				host.pageStrip.listener = pageSlideListener;
				PageSliderView currentSlider = host.pageSlider;
				if (currentSlider != null) {
					currentSlider.listener = pageSlideListener;
				}
			}

			// Checked again so that no timers are scheduled for a finishing activity.
			if (host.isFinishing()) {
				return;
			}

			// The controls hider is scheduled at once, pendingTask is removed, startupTask is
			// posted for 2 s later, and the hider is rescheduled for 4 s; HandlerHolder.ensure
			// comes before each use of the handler.
			host.controlsHider.schedule(0L);
			HandlerHolder.ensure();
			HandlerHolder.handler.removeCallbacks(host.pendingTask);
            HandlerHolder.ensure();
            HandlerHolder.handler.postDelayed(host.startupTask, 2000L);
            host.controlsHider.schedule(4000L);

            if (note) {
                host.renderView.postInvalidate();
            }
            host.refreshToolbar();
        } else {
            host.onLoadFailed();
        }
    }
}
