/*
 * Wraps a web view that shows the HTML flow page and carries calls both ways. The constructor
 * turns on scripts and file access, registers Bridge as jwindow, opens the starting mode and arms
 * a timeout that reloads the page every 30 s until it reports loading. Until then runScript queues
 * each script. onLoaded is reached from the page-finished callback or from the page itself; it
 * flushes the queue in order and tells the listener. Page calls arrive off the main thread, and
 * onMain moves them onto it, dropping them once destroyed is set or while no listener is attached.
 */
package app.shared.android.core.reading.html;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.core.auth.AuthResultHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.issue.Article;
import app.reader.client.core.newsfeed.flow.FlowController;
import app.shared.android.core.domain.article.ArticleEntry;
import app.shared.android.core.domain.resources.HtmlAssets;
import app.reader.client.main.web.server.ImageServer;
import app.client.core.main.opinions.OpinionResponse;
import app.shared.android.core.reading.SmartFlowSettings;
import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import model.ArticleAction;
import modes.ModeParams;
import viewer.pdf.PdfController;

/**
 * Drives the HTML flow page in a web view: scripts go to the page's TextViewAPI (held back until
 * the page has loaded), and the page answers through the "jwindow" object, whose calls reach the
 * listener on the main thread.
 */
public class ArticleController extends FlowController {

    /** The one-time hints the flow page can point at. */
    public static final String[] TOOLTIP_KEYS = {"smartflow_title_menu", "smartflow_more_menu"};

    /**
     * 30000 ms: the first reload comes 30 s after construction, and timeoutRunnable reposts itself
     * with the same delay while the page stays unloaded.
     */
    private static final long LOAD_TIMEOUT_MS = 30000L;
    /**
     * 10 * 60 * 1000 = 600000 ms, both the first delay and the period of the timer that setActive
     * starts.
     */
    private static final long REFRESH_PERIOD_MS = 10 * 60 * 1000L;

    /** What the flow page asks of the view that shows it. */
    public interface Listener {
        void onClosed();

        void onStateChanged(PageState state);

        void onPageLoaded();

        void onContentReady();

        void onTitleChanged(String title, boolean showArrow);

        void onModeChanged(Mode mode);

        void onArticleAction(Article article, ArticleAction action);

        void onArticleChanged(Article article);

        void onQueryChanged(String query);

        void hideDialog(boolean fromDialog);

        void setMenuVisible(boolean visible);

        void updateActiveControl();

        void requestMenu();

        void requestRefresh();

        void scheduleRefresh(boolean delayed);

        void adjustPosition(int y, int height);

        void openArticle(Article article);

        void openFromLink(String profileId, String bookmarkId);

        void openPageAt(String issueId, int page);

        void openSection(ModeParams params);

        void openOpinion(OpinionResponse opinion);

        void showIssueMenu(Article article, View anchor);
    }

    /** Where the page's hint targets are, in dp, by hint key. */
    public static class PageState {
        public final List<String> keys = new ArrayList<>();
        public final List<int[]> bounds = new ArrayList<>();

        /**
         * Adds one key and one bounds array per element, so index i of keys always matches index i
         * of bounds. For [{"key":"smartflow_title_menu","x":10,"y":20,"width":100,"height":40}] it
         * gives keys [smartflow_title_menu] and bounds [[10,20,100,40]]; a missing field reads as
         * an empty key or 0. Text that is not an array gives empty lists, and an element that is
         * not an object stops the loop but keeps the elements read before it.
         */
        public static PageState parse(String json) {
            PageState state = new PageState();
            try {
                JSONArray elements = new JSONArray(json);
                for (int i = 0; i < elements.length(); i++) {
                    JSONObject element = elements.getJSONObject(i);
                    state.keys.add(element.optString("key"));
                    // The order is x, y, width, height, in dp; HtmlTooltipPresenter reads x, y and
                    // height from indexes 0, 1 and 3.
                    state.bounds.add(new int[]{element.optInt("x"), element.optInt("y"), element.optInt("width"), element.optInt("height")});
                }
            } catch (JSONException ignored) {
                // Anything but a list of elements has no targets.
            }
            return state;
        }
    }

    public final WebView webView;
    public final SmartFlowSettings settings;
    public final HtmlAssets config = HtmlAssets.current;
    /**
     * Bound to the main looper. Scripts, page callbacks, the load timeout and refresh ticks are
     * posted here so they reach the web view and listener on that thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final ImageServer imageServer = new ImageServer();
    public Disposable subscription = Disposables.empty();

    public Listener listener;
    public Article article;
    public AuthResultHandler authHandler;
    public HtmlActivityResultHandler resultHandler;
    public PdfController pdfController;
    public Timer timer;
    public Runnable refreshRunnable;

    /**
     * These flags are read across the bridge, timer and main threads. When destroyed is set,
     * runScript, onMain, the timeout, setActive and RefreshTask stop doing work. pageLoaded only
     * changes inside the pendingScripts lock.
     */
    public volatile boolean destroyed;
    public volatile boolean pageLoaded;
    public volatile boolean pageInitialized;
    public boolean translationEnabled;
    public boolean refreshEnabled;
    /** How many pages the flow can go back through; 1 is its first page. */
    public int historyDepth;

    /**
     * Guarded by its own monitor, which onLoaded also holds while it sets pageLoaded and copies
     * the list. A script therefore either lands in the copy or sees pageLoaded true and is posted
     * directly, and none is left behind.
     */
    private final List<String> pendingScripts = new ArrayList<>();
    private Runnable searchRunnable;

    /** The page did not answer in time: load it again. */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops once the page has loaded or the controller is destroyed; onLoaded also removes
            // it from the handler.
            if (!destroyed && !pageLoaded) {
                webView.reload();
                handler.postDelayed(this, LOAD_TIMEOUT_MS);
            }
        }
    };

    public ArticleController(WebView webView, SmartFlowSettings settings, Mode mode) {
        this.webView = webView;
        // A null settings gets the default one, whose getArticleId returns null.
        this.settings = settings != null ? settings : new SmartFlowSettings();
        // Set before open() runs below, so that first open sees no change and calls no
        // onModeChanged.
        this.mode = mode;
        // The feeds refresh themselves while shown; an article flow does not.
        this.refreshEnabled = mode == Mode.TopNews || mode == Mode.Monitors;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // Page scripts reach Bridge's @JavascriptInterface methods through the global name
        // jwindow.
        webView.addJavascriptInterface(new Bridge(), "jwindow");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A blank page finishing is not the flow page, so it must not release the queued
                // scripts.
                if (!"about:blank".equals(url)) {
                    onLoaded();
                }
            }
        });
        // putOpt leaves out a null id, so with the default settings the data object stays empty.
        ModeParams params = new ModeParams();
        try {
            params.setData(new JSONObject().putOpt("articleId", this.settings.getArticleId()));
        } catch (JSONException ignored) {
            // putOpt only throws for a bad number.
        }
        // The page is not loaded yet, so the TextViewAPI.Open script this sends waits in
        // pendingScripts.
        open(mode, params);
        handler.postDelayed(timeoutRunnable, LOAD_TIMEOUT_MS);
    }

    /**
     * HtmlAssets.prepare copies the packaged page once; it sets ready even when copying fails, so
     * later calls return at once.
     */
    public void prepareResources() {
        config.prepare();
    }

    /** Scripts before the page has loaded wait, in order, and run once it has. */
    @Override
    public void runScript(final String script) {
        // After destroy a script is dropped, not queued.
        if (destroyed) {
            return;
        }
        synchronized (pendingScripts) {
            if (!pageLoaded) {
                pendingScripts.add(script);
                return;
            }
        }
        // Posted so evaluateJavascript runs on the main thread. destroyed is checked again there
        // because destroy may come between the post and the run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }

    public void open(Mode mode, ModeParams params) {
        // Computed before the assignment, so the listener hears only a real change.
        boolean changed = this.mode != mode;
        this.mode = mode;
        // The article is replaced only when the params carry one; otherwise the last one stays.
        if (params != null && params.article != null) {
            this.article = params.article;
        }
        JSONObject json = params != null ? params.toJson() : new JSONObject();
        // For mode TopNews and params whose JSON is {"a":1}, this sends
        // TextViewAPI.Open("TopNews", {"a":1}). quote adds the quotes and escapes the name, and
        // null params send {}.
        runScript("TextViewAPI.Open(" + JSONObject.quote(mode.name()) + ", " + json + ")");
        if (changed && listener != null) {
            listener.onModeChanged(mode);
        }
    }

    /** Each keystroke restarts the wait, so only the text typed last is searched. */
    public void searchDelayed(final String query, long delay) {
        // Typing n, ne, then new within the delay removes the first two runnables, so only new
        // opens Search mode and reaches onQueryChanged.
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                // Cleared first, so the next call has no finished runnable to remove.
                searchRunnable = null;
                open(Mode.Search, ModeParams.forSearch(query));
                if (listener != null) {
                    listener.onQueryChanged(query);
                }
            }
        };
        handler.postDelayed(searchRunnable, delay);
    }

    /** An active page refreshes itself every ten minutes; an inactive one does not. */
    public void setActive(boolean active) {
        runScript("TextViewAPI.SetActive(" + active + ")");
        // Any earlier timer is cancelled on each call, and timer is only assigned here, so at most
        // one runs.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (active && refreshEnabled && !destroyed) {
            // A daemon timer, so its thread does not keep the process alive. The first tick comes
            // 600000 ms after this call, then one every 600000 ms.
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The tick runs on the timer's thread, so it hands the call to the main
                    // handler and checks the listener again there.
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.scheduleRefresh(false);
                                }
                            }
                        });
                    }
                }
            }, REFRESH_PERIOD_MS, REFRESH_PERIOD_MS);
        }
    }

    public void setSuspended(boolean suspended) {
        if (suspended) {
            webView.onPause();
        } else {
            webView.onResume();
        }
    }

    public Completable loadArticles(final List<ArticleEntry> list) {
        // Lazy: nothing is sent until the Completable is subscribed, and each subscription sends
        // the list again. A JSONException from put reaches the subscriber as an error.
        return Completable.fromAction(() -> {
            JSONArray entries = new JSONArray();
            for (ArticleEntry entry : list) {
                // For entries (a1, i1) and (a2, null) this builds
                // [{"articleId":"a1","issueId":"i1"},{"articleId":"a2"}]; putOpt leaves out a null
                // issue.
                entries.put(new JSONObject().put("articleId", entry.articleId).putOpt("issueId", entry.issueId));
            }
            runScript("TextViewAPI.LoadArticles(" + entries + ")");
        });
    }

    /** A link out of the flow opens in the browser. */
    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Required when starting an activity from a context that need not be an activity, which
        // the web view's context may be.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webView.getContext().startActivity(intent);
    }

    /**
     * Reached more than once per page, from onPageFinished and from the page's own pageLoaded
     * call, both on the main thread. The pageLoaded check makes every later call a no-op.
     */
    private void onLoaded() {
        List<String> scripts;
        synchronized (pendingScripts) {
            if (pageLoaded) {
                return;
            }
            pageLoaded = true;
            scripts = new ArrayList<>(pendingScripts);
            pendingScripts.clear();
        }
        handler.removeCallbacks(timeoutRunnable);
        // runScript now sees pageLoaded set and posts each script, keeping their queued order on
        // the handler.
        for (String script : scripts) {
            runScript(script);
        }
        if (listener != null) {
            listener.onPageLoaded();
        }
    }

    /**
     * The check runs when the post is handled, not when it is made. A call that arrives just
     * before destroy, or before the listener is cleared, is dropped there.
     */
    private void onMain(Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    runnable.run();
                }
            }
        });
    }

    /** The page's calls; they come on the web view's own thread. */
    final class Bridge {

        @JavascriptInterface
        public void pageLoaded() {
            // Posted because onLoaded works on the web view and the listener, which belong to the
            // main thread.
            handler.post(ArticleController.this::onLoaded);
        }

        @JavascriptInterface
        public void contentReady() {
            // Set at once on the bridge thread, before the listener hears of it.
            pageInitialized = true;
            onMain(() -> listener.onContentReady());
        }

        @JavascriptInterface
        public void titleChanged(String title, boolean showArrow) {
            onMain(() -> listener.onTitleChanged(title, showArrow));
        }

        @JavascriptInterface
        public void historyChanged(int depth) {
            // Stored directly on the bridge thread, with no hop to the main thread.
            historyDepth = depth;
        }

        @JavascriptInterface
        public void modeChanged(String name) {
            // valueOf runs on the bridge thread and throws for a name that is not a Mode, before
            // anything is posted.
            final Mode changed = Mode.valueOf(name);
            onMain(() -> {
                // Compared on the main thread, so a mode that open() already set is not announced
                // a second time.
                if (mode != changed) {
                    mode = changed;
                    listener.onModeChanged(changed);
                }
            });
        }

        @JavascriptInterface
        public void close() {
            onMain(() -> listener.onClosed());
        }

        @JavascriptInterface
        public void showMenu(boolean visible) {
            onMain(() -> listener.setMenuVisible(visible));
        }

        @JavascriptInterface
        public void openUrl(String url) {
            onMain(() -> ArticleController.this.openUrl(url));
        }

        @JavascriptInterface
        public void openProfile(String profileId, String bookmarkId) {
            onMain(() -> listener.openFromLink(profileId, bookmarkId));
        }

        @JavascriptInterface
        public void openPage(String issueId, int page) {
            onMain(() -> listener.openPageAt(issueId, page));
        }

        @JavascriptInterface
        public void refresh() {
            onMain(() -> listener.requestRefresh());
        }

        /** Answers to the scripts that ask the page something, by the question's name. */
        @JavascriptInterface
        public void getResults(String name, String value) {
            // getTooltipElements text goes through PageState.parse to onStateChanged.
            // updateActiveControl with {"y":120,"height":48} calls adjustPosition(120, 48), and
            // text that is not an object sends nothing. Any other name is ignored.
            if ("getTooltipElements".equals(name)) {
                final PageState state = PageState.parse(value);
                onMain(() -> listener.onStateChanged(state));
            } else if ("updateActiveControl".equals(name)) {
                try {
                    JSONObject position = new JSONObject(value);
                    onMain(() -> listener.adjustPosition(position.optInt("y"), position.optInt("height")));
                } catch (JSONException ignored) {
                    // No active control.
                }
            }
        }
    }
}
