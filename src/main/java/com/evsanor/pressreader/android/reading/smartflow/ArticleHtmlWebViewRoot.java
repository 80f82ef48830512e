/*
 * Hosts a WebView-based article reader inside a LinearLayout, with a toolbar for search, a title
 * and a "more" popup menu, and hands page work to an ArticleController. Call setup first: it
 * creates the controller on this view's WebView, makes this view its listener and loads the local
 * HTML page. Until then, and again after onDetachedFromWindow clears the controller, most methods
 * do nothing. Calls from the controller are passed on to a SmartFlowListener, some of them posted
 * to a handler first. Showing and hiding are 500 ms alpha fades that swap this view with a content
 * container, and two volatile flags keep one fade from starting while another runs.
 */
package com.evsanor.pressreader.android.reading.smartflow;

import model.ArticleAction;
import app.shared.android.core.reading.SmartFlowView;
import app.reader.client.core.newsfeed.NewsfeedWebView;
import app.reader.client.core.newsfeed.feed.model.NewsfeedData;
import lq.ArticleItem;
import app.shared.android.core.reading.SmartFlowSettings;
import app.shared.android.core.reading.html.HtmlTooltipPresenter;
import app.shared.android.core.reading.html.HtmlActivityResultHandler;
import app.shared.android.core.reading.html.ArticleController;
import app.shared.android.core.reading.html.RefreshTask;
import app.issues.BaseActivity;
import navigation.ActivityHelper;
import app.reader.client.core.AppComponent;
import app.client.core.main.opinions.OpinionResponse;
import com.evsanor.arkansas.android.R;
import modes.ModeParams;
import com.evsanor.pressreader.android.search.SearchView.SearchController;
import com.evsanor.pressreader.android.core.auth.AuthResultHandler;
import app.shared.android.core.tooltip.TooltipPresenter;
import app.client.android.base.core.DeviceUtils;
import app.issue.Article;
import app.shared.android.core.domain.article.ArticleEntry;
import app.issue.parse.MyLibraryItem;
import app.shared.android.core.domain.resources.HtmlAssets;
import app.shared.android.core.domain.AppConfig;
import app.di2.AppContainer;
import app.reader.client.main.web.server.ImageServer;
import app.shared.android.core.navigation.NavigationActivity;
import app.shared.android.core.widget.ActionPopupMenu;
import app.shared.android.core.widget.menu.PopupMenuAdapter;
import app.shared.android.core.widget.menu.PopupMenuItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsanor.pressreader.android.search.SearchView;

import app.threading.HandlerHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import viewer.pdf.PdfController;

public class ArticleHtmlWebViewRoot extends LinearLayout implements NewsfeedWebView, ArticleController.Listener {

    /**
     * Finds the hosting Activity from the view's context and hides its menu only when that
     * activity implements AppComponent. Any other activity is left unchanged.
     */
    public static void dismissActivityMenu(ArticleHtmlWebViewRoot articleHtmlWebViewRoot) {
        Activity activity = ActivityHelper.findActivity(articleHtmlWebViewRoot.getContext());
        if (activity instanceof AppComponent) {
            ((AppComponent) activity).setMenuVisible(false);
        }
    }

    /**
     * The reverse of dismissActivityMenu: it makes the activity menu visible, under the same
     * AppComponent check.
     */
    public static void showActivityMenu(ArticleHtmlWebViewRoot articleHtmlWebViewRoot) {
        Activity activity = ActivityHelper.findActivity(articleHtmlWebViewRoot.getContext());
        if (activity instanceof AppComponent) {
            ((AppComponent) activity).setMenuVisible(true);
        }
    }

    /**
     * getView returns the view itself, so this gives the animation listeners inside anonymous
     * classes a way to reach the root.
     */
    public static ViewGroup getRootView(ArticleHtmlWebViewRoot articleHtmlWebViewRoot) {
        return articleHtmlWebViewRoot.getView();
    }

    /**
     * Created in setup and set to null in onDetachedFromWindow. Nearly every method checks it for
     * null and does nothing without it.
     */
    public ArticleController articleController;
    /**
     * The container passed to setup, or a new LinearLayout if none was given. A non-finishing hide
     * makes it visible before fading, and the end of the show fade makes it invisible, so it and
     * this view take turns on screen.
     */
    public ViewGroup contentContainer;
    /**
     * Set while a hide is running, from the start of the 300 ms delay to the end of the fade. hide
     * and showWithAnimation each refuse to start while this flag or showAnimating is true.
     */
    public volatile boolean hideAnimating;


    /**
     * The popup most recently built by showPopupMenu. onLayout rebuilds it while it is showing,
     * and detaching dismisses it.
     */
    public ActionPopupMenu popupMenu;
    /**
     * Reset to a new PageState when the layout changes and in getTooltipElements. onStateChanged
     * replaces it with the controller's state just before the tooltip presenter is shown.
     */
    public ArticleController.PageState pendingState;

    /**
     * The delayed tooltip query posted on HandlerHolder.handler. It is kept so the pending post
     * can be removed before a new one is made, and again on detach.
     */
    public Runnable tooltipRunnable;

    public SearchView searchView;

    public volatile boolean showAnimating;

    public Toolbar toolbar;
    public TextView titleView;

    public WebView webView;

    /**
     * new Handler() with no arguments binds to the looper of the thread that builds this view.
     * setMenuVisible posts through it.
     */
    public final Handler handler = new Handler();
    public TooltipPresenter tooltipHelper;
    /**
     * Used as the finish argument of hide when the escape key is pressed. It stays true until
     * setMyLibraryClickFinish changes it.
     */
    public boolean myLibraryClickFinish = true;

    /**
     * Host callbacks. The field is cleared on detach, so each notification checks it for null
     * first.
     */
    public SmartFlowListener listener;

    /**
     * Inflates the layout attached to this view, then wires the search field, the "more" button
     * and the title, and looks up the WebView. The casts to Activity here and in hide mean the
     * view must be built with an Activity context.
     */
    public ArticleHtmlWebViewRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentDescription(getContext().getString(R.string.smartflow_desc));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.article_view_html, this, true);
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        this.searchView = (SearchView) view.findViewById(R.id.ralraRoSearchView);
        this.searchView.setIconifiedByDefault(true);
        this.searchView.resetSearch();
        // Each text change asks the controller to search with a 500 ms delay. Typing before setup,
        // when there is no controller, is ignored.
        this.searchView.getTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                ArticleController controller = ArticleHtmlWebViewRoot.this.articleController;
                if (controller != null) {
                    // The "" + sequence concatenation turns the CharSequence into a String before
                    // it is passed on.
                    controller.searchDelayed("" + sequence, 500L);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }
        });
        this.searchView.setSmartFlowView(this);
        // A submitted search opens Search mode through openSearch, sets the title to the search
        // results string and resets the field. Returning true reports the search as handled.
        this.searchView.getController().searchListener = new SearchController.OnSearchListener() {
            @Override
            public boolean onSearch(ModeParams params) {
                ArticleHtmlWebViewRoot.this.openSearch(params);
                ArticleHtmlWebViewRoot.this.titleView.setText(R.string.search_results);
                ArticleHtmlWebViewRoot.this.searchView.resetSearch();
                return true;
            }
        };
        // Web dialogs are closed before the popup opens, so the popup never sits on top of a page
        // dialog.
        view.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View anchor) {
                ArticleHtmlWebViewRoot.this.hideAllDialogs();
                ArticleHtmlWebViewRoot.this.showPopupMenu(anchor);
            }
        });
        this.titleView = (TextView) view.findViewById(R.id.toolbar_spinner);
        // 0 is View.VISIBLE.
        this.titleView.setVisibility(0);
        this.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Tapping the title asks the page script to show its main menu.
                ArticleHtmlWebViewRoot.this.getArticleController().runScript("TextViewAPI.ShowMainMenu()");
            }
        });
        this.webView = (WebView) findViewById(R.id.article_html_webView);
        // -1 is MATCH_PARENT, used for both width and height.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        // The tooltip layout is inflated without a parent and handed to the presenter along with
        // the activity.
        this.tooltipHelper = new HtmlTooltipPresenter(this, (Activity) getContext(),
                LayoutInflater.from(getContext()).inflate(R.layout.tooltip_sf, null));
    }

    @Override
    public void hideDialog(boolean fromDialog) {
        // Always hides without finishing and passes on whether the request came from a dialog.
        hide(false, fromDialog);
    }

    @Override
    public void setMenuVisible(final boolean visible) {
        // The change is posted to the view's handler, so the activity menu is updated on that
        // handler's looper whatever thread calls in.
        this.handler.post(new Runnable() {
            public void run() {
                if (visible) {
                    ArticleHtmlWebViewRoot.showActivityMenu(ArticleHtmlWebViewRoot.this);
                } else {
                    ArticleHtmlWebViewRoot.dismissActivityMenu(ArticleHtmlWebViewRoot.this);
                }
            }
        });
    }

    @Override
    public void updateActiveControl() {
        ArticleController controller = this.articleController;
        if (controller != null) {
            // The page reports the active element's position back through jwindow.getResults under
            // the key 'updateActiveControl'.
            controller.runScript("jwindow.getResults('updateActiveControl', TextViewAPI.getActiveElemetPosition())");
        }
    }

    @Override
    public Article getArticle() {
        ArticleController controller = this.articleController;
        if (controller != null) {
            Article article = controller.article;
            return article;
        }
        return null;
    }

    public ArticleController getArticleController() {
        return this.articleController;
    }

    @Override
    public ImageServer getImageServer() {
        ArticleController controller = this.articleController;
        if (controller != null) {
            ImageServer imageServer = controller.imageServer;
            return imageServer;
        }
        return null;
    }

    @Override
    public ArticleController.Mode getMode() {
        ArticleController controller = this.articleController;
        if (controller != null) {
            return controller.mode;
        }
        return null;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public Toolbar getToolBar() {
        return this.toolbar;
    }

    @Override
    public void goBack() {
        ArticleController controller = this.articleController;
        if (controller != null) {
            if (controller.historyDepth > 1) {
                controller.runScript("TextViewAPI.Back()");
            } else {
                ArticleController.Listener controllerListener = controller.listener;
                if (controllerListener != null) {
                    controllerListener.onClosed();
                }
            }
        }
    }

    @Override
    public void hide(final boolean finish, final boolean fromDialog) {
        View currentFocus = ((Activity) getContext()).getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getContext().getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        if (this.articleController == null) {
            return;
        }
        // Because both flags are checked, a hide asked for during a running show or hide is
        // dropped, not queued.
        if (!this.hideAnimating && !this.showAnimating) {
            this.articleController.setActive(false);
            this.hideAnimating = true;
            // The article is captured now, so the delayed callback reports the article that was
            // showing when hide was called.
            final Article article = this.articleController.article;
            postDelayed(new Runnable() {
                public void run() {
                    if (ArticleHtmlWebViewRoot.this.listener != null) {
                        ArticleHtmlWebViewRoot.this.listener.onHidden(article, finish, fromDialog);
                    }
                    // For a non-finishing hide, the container is made visible underneath, then
                    // this view fades from opaque to transparent over 500 ms and ends INVISIBLE
                    // (4).
                    if (!finish) {
                        ArticleHtmlWebViewRoot.this.contentContainer.setVisibility(0);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                        alphaAnimation.setDuration(500);
                        alphaAnimation.setInterpolator(new LinearInterpolator());
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationEnd(Animation animation) {
                                // The flag is cleared only at the end of the fade, so no other
                                // show or hide can begin while this view is still partly visible.
                                ArticleHtmlWebViewRoot.this.hideAnimating = false;
                                ArticleHtmlWebViewRoot.getRootView(ArticleHtmlWebViewRoot.this).setVisibility(4);
                                if (ArticleHtmlWebViewRoot.this.listener != null) {
                                    ArticleHtmlWebViewRoot.this.listener.onShown();
                                }
                                // After the fade, the page's own dialogs are closed.
                                ArticleHtmlWebViewRoot.this.articleController.runScript("TextViewAPI.HideAllDialogs()");
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationStart(Animation animation) {
                            }
                        });
                        // clearAnimation drops any animation still attached to the view before the
                        // new fade starts.
                        ArticleHtmlWebViewRoot.getRootView(ArticleHtmlWebViewRoot.this).clearAnimation();
                        ArticleHtmlWebViewRoot.getRootView(ArticleHtmlWebViewRoot.this).startAnimation(alphaAnimation);
                        return;
                    }
                    // On the finishing path no fade runs, so the flag is cleared right after the
                    // listener call.
                    ArticleHtmlWebViewRoot.this.hideAnimating = false;
                }
            }, 300);
        }
    }

    @Override
    public void hideSmartFlow() {
        hide(false, false);
    }

    @Override
    public io.reactivex.Completable loadArticles(List<ArticleEntry> list) {
        ArticleController controller = this.articleController;
        return controller != null ? controller.loadArticles(list) : io.reactivex.Completable.complete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.articleController != null) {
            AuthResultHandler authHandler = this.articleController.authHandler;
            if (authHandler != null) {
                authHandler.onActivityResult(requestCode, resultCode, data);
            }
            HtmlActivityResultHandler resultHandler = this.articleController.resultHandler;
            if (resultHandler != null) {
                resultHandler.onActivityResult(requestCode, resultCode, data);
            }
            // Authorization request was cancelled by the user
            if (requestCode == 1984 && resultCode == 0) {
                // resultCode 0 is Activity.RESULT_CANCELED; the page script is told through
                // TextViewAPI.authCancelled().
                this.articleController.runScript("TextViewAPI.authCancelled()");
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        ActionPopupMenu menu = this.popupMenu;
        if (menu != null) {
            menu.dismiss();
            this.popupMenu = null;
        }
        ArticleController controller = this.articleController;
        if (controller != null) {
            // destroyed is set first; setArticleController checks it before loading a URL into the
            // WebView.
            controller.destroyed = true;
            controller.handler.removeCallbacks(controller.timeoutRunnable);
            controller.subscription.dispose();
            Timer timer = controller.timer;
            if (timer != null) {
                timer.cancel();
                controller.timer = null;
            }
            // Clearing the controller's listener stops it from calling back into this detached
            // view.
            controller.listener = null;
            Runnable refreshRunnable = controller.refreshRunnable;
            if (refreshRunnable != null) {
                controller.handler.removeCallbacks(refreshRunnable);
                controller.refreshRunnable = null;
            }
            PdfController pdfController = controller.pdfController;
            if (pdfController != null) {
                pdfController.release();
                controller.pdfController = null;
            }
            controller.imageServer.release();
            controller.disposables.clear();
            this.articleController = null;
        }
        WebView currentWebView = this.webView;
        if (currentWebView != null) {
            // The client is removed before the blank page loads, so that load raises no client
            // callbacks. The blank page then replaces the article content.
            currentWebView.setWebViewClient(null);
            this.webView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null);
            this.webView = null;
        }
        this.tooltipHelper.dismiss();
        // HandlerHolder.init is called before every use of HandlerHolder.handler in this class.
        HandlerHolder.init();
        HandlerHolder.handler.removeCallbacks(this.tooltipRunnable);
        this.listener = null;
        this.contentContainer = null;
        super.onDetachedFromWindow();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // KEYCODE_ESCAPE
        if (keyCode == 111) {
            // On escape, the flow is hidden with myLibraryClickFinish as its finish argument and
            // the key counts as handled. Other keys take the default path.
            hide(this.myLibraryClickFinish, false);
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Acts only when the bounds changed and the view is visible. It resets pendingState, shows
        // the tooltip presenter with 100, re-arms the tooltip query and rebuilds an open popup at
        // the same anchor so it is placed for the new size.
        super.onLayout(changed, left, top, right, bottom);
        if (changed && getView().getVisibility() == 0) {
            this.pendingState = new ArticleController.PageState();
            this.tooltipHelper.show(100);
            getTooltipElements();
            androidx.appcompat.widget.ListPopupWindow popup = this.popupMenu;
            // A popup that is closed or was never opened is left alone; only a showing one is
            // rebuilt.
            if ((popup != null) && popup.isShowing()) {
                ActionPopupMenu menu = this.popupMenu;
                View anchor = menu.getAnchorView();
                menu.dismiss();
                showPopupMenu(anchor);
            }
        }
    }

    @Override
    public void onClosed() {
        SmartFlowListener smartFlowListener = this.listener;
        if (smartFlowListener != null) {
            smartFlowListener.onClosed();
        }
    }

    @Override
    public void onStateChanged(final ArticleController.PageState state) {
        HandlerHolder.init();
        HandlerHolder.handler.post(new Runnable() {
            public void run() {
                ArticleHtmlWebViewRoot.this.pendingState = state;
                ArticleHtmlWebViewRoot.this.tooltipHelper.show(0);
            }
        });
    }

    /**
     * Stores the controller and resets its page flags, since a new page is about to load and the
     * tooltip query waits for pageLoaded. If the config is not ready, prepareResources runs on
     * RxJava's computation scheduler and is tracked in disposables, which detach clears. It then
     * loads a file URL to the main HTML page unless the controller is already destroyed.
     */
    private void setArticleController(ArticleController controller) {
        this.articleController = controller;
        final ArticleController current = this.articleController;
        if (current != null) {
            current.pageLoaded = false;
            current.pageInitialized = false;
            if (!current.config.ready) {
                current.disposables.add(io.reactivex.Completable.fromAction(() -> current.prepareResources()).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe());
            }
            String absolutePath = new File(HtmlAssets.current.getDirectory(), HtmlAssets.current.mainFile).getAbsolutePath();
            StringBuilder sb = new StringBuilder();
            sb.append("file://");
            sb.append(absolutePath.startsWith("/") ? "" : "/");
            sb.append(absolutePath);
            sb.append(absolutePath.endsWith("ftvhtmlmain.html") ? "?systemName=Android" : "");
            String url = sb.toString();
            if (!current.destroyed) {
                current.webView.loadUrl(url);
            }
        }
    }

    /**
     * Only Bookmarks, Monitors, TopNews and Profile set a fixed title. Any other mode keeps the
     * current text, which onTitleChanged or a submitted search provides.
     */
    private void setTitle(ArticleController.Mode mode) {
        if (mode.equals(ArticleController.Mode.Bookmarks)) {
            this.titleView.setText(R.string.bookmarks);
        } else if (mode.equals(ArticleController.Mode.Monitors)) {
            this.titleView.setText(R.string.monitors);
        } else if (mode.equals(ArticleController.Mode.TopNews)) {
            this.titleView.setText(R.string.for_you);
        } else if (mode.equals(ArticleController.Mode.Profile)) {
            this.titleView.setText(R.string.profile);
        }
    }

    @Override
    public void setListener(SmartFlowListener smartFlowListener) {
        this.listener = smartFlowListener;
    }

    @Override
    public void setMyLibraryClickFinish(boolean finish) {
        this.myLibraryClickFinish = finish;
    }

    @Override
    public void setPaused(boolean paused) {
        ArticleController controller = this.articleController;
        if (controller != null) {
            controller.setActive(!paused);
        }
    }

    @Override
    public void setPdfController(PdfController pdfController) {
        ArticleController controller = this.articleController;
        if (controller != null) {
            controller.pdfController = pdfController;
        }
    }

    @Override
    public void setTranslationEnabled(boolean enabled) {
        ArticleController controller = this.articleController;
        if (controller != null) {
            controller.translationEnabled = enabled;
            controller.runScript(String.format("TextViewAPI.ActionsConfig( {actionsSupported:{ translation:%s  }})", Boolean.valueOf(controller.translationEnabled)));
        }
    }

    @Override
    public void resumeWebTimers() {
        ArticleController controller = this.articleController;
        if (controller != null) {
            controller.webView.resumeTimers();
        }
    }

    /**
     * Cancels any pending query, then scans TOOLTIP_KEYS for a user hint that should still be
     * shown. If one is found, it posts a query that runs 7000 ms later. If none matches, or the
     * array is empty, nothing is posted.
     */
    private void getTooltipElements() {
        this.pendingState = new ArticleController.PageState();
        HandlerHolder.init();
        HandlerHolder.handler.removeCallbacks(this.tooltipRunnable);
        boolean shouldShow = false;
        String[] keys = ArticleController.TOOLTIP_KEYS;
        int length = keys.length;
        int i = 0;
        // The scan stops at the first match. With keys a, b, c where only b should show, a is
        // checked, b matches and c is never checked.
        while (true) {
            if (i >= length) {
                break;
            } else if (AppContainer.instance.getUserHints().shouldShow(keys[i])) {
                shouldShow = true;
                break;
            } else {
                i++;
            }
        }
        if (shouldShow) {
            this.tooltipRunnable = new Runnable() {
                public void run() {
                    // The checks run when the post fires, 7 seconds later, because by then the
                    // activity may be finishing, the view hidden or the page not loaded. Results
                    // come back through jwindow.getResults under the key 'getTooltipElements'.
                    if (!((Activity) ArticleHtmlWebViewRoot.this.getContext()).isFinishing() && ArticleHtmlWebViewRoot.this.getVisibility() == 0) {
                        ArticleController controller = ArticleHtmlWebViewRoot.this.articleController;
                        if (controller != null && controller.pageLoaded) {
                            controller.handler.removeCallbacks(controller.timeoutRunnable);
                            controller.runScript("jwindow.getResults('getTooltipElements', TextViewAPI.getTooltipElements());");
                        }
                    }
                }
            };
            HandlerHolder.init();
            HandlerHolder.handler.postDelayed(this.tooltipRunnable, 7000);
        }
    }

    @Override
    public void hideAllDialogs() {
        ArticleController controller = this.articleController;
        if (controller != null) {
            controller.runScript("TextViewAPI.HideAllDialogs()");
        }
    }

    @Override
    public void requestRefresh() {
        // The refresh request goes to the host listener only; scheduleRefresh is what posts the
        // controller's own refresh.
        SmartFlowListener smartFlowListener = this.listener;
        if (smartFlowListener != null) {
            smartFlowListener.onRefreshRequested();
        }
    }

    public final void showWithAnimation() {
        // Runs only when no fade is active, the view is not already VISIBLE and a controller
        // exists, so repeated calls while shown do nothing. The listener's onShown is called when
        // the fade starts, not when it ends.
        if (!this.showAnimating && !this.hideAnimating && getView().getVisibility() != 0) {
            ArticleController controller = this.articleController;
            if (controller != null) {
                this.showAnimating = true;
                // The controller is unsuspended before it is activated, and both happen before the
                // view becomes visible.
                controller.setSuspended(false);
                controller.setActive(true);
                getView().setVisibility(0);
                SmartFlowListener smartFlowListener = this.listener;
                if (smartFlowListener != null) {
                    smartFlowListener.onShown();
                }
                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(500);
                animation.setInterpolator(new LinearInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation anim) {
                        ArticleHtmlWebViewRoot.this.showAnimating = false;
                        // The container is hidden only once this view fully covers it, then the
                        // WebView takes focus. This mirrors hide, which shows the container before
                        // fading out.
                        ArticleHtmlWebViewRoot.this.contentContainer.setVisibility(4);
                        ArticleHtmlWebViewRoot.this.webView.requestFocus();
                    }

                    public void onAnimationRepeat(Animation anim) {
                    }

                    public void onAnimationStart(Animation anim) {
                    }
                });
                getView().clearAnimation();
                getView().startAnimation(animation);
            }
        }
    }

    /**
     * Reveals the homeParent view; a click takes the same onClosed path as closing at the first
     * page.
     */
    public void showHomeButton() {
        View homeParent = findViewById(R.id.homeParent);
        homeParent.setVisibility(0);
        homeParent.setOnClickListener(clicked -> onClosed());
    }

    public void showFontsMenu() {
        ArticleController controller = this.articleController;
        if (controller != null) {
            controller.runScript("TextViewAPI.ShowFontsMenu()");
        }
    }

    public void showRadioView() {
        ArticleController controller = this.articleController;
        if (controller != null) {
            controller.runScript("TextViewAPI.showRadioView()");
        }
    }

    @Override
    public void onPageLoaded() {
        SmartFlowListener smartFlowListener = this.listener;
        if (smartFlowListener != null) {
            smartFlowListener.onPageLoaded();
        }
        getTooltipElements();
    }

    @Override
    public void onContentReady() {
        if (this.articleController != null) {
            SmartFlowListener smartFlowListener = this.listener;
            if (smartFlowListener != null) {
                smartFlowListener.onContentReady();
            }
        }
    }

    @Override
    public void onTitleChanged(final String title, final boolean showArrow) {
        HandlerHolder.init();
        HandlerHolder.handler.post(new Runnable() {
            public void run() {
                ArticleHtmlWebViewRoot.this.titleView.setText(title);
                if (showArrow) {
                    Point point = DeviceUtils.getDisplaySize(ArticleHtmlWebViewRoot.this.getContext());
                    if (point.y > point.x && ArticleHtmlWebViewRoot.this.getWidth() < DeviceUtils.dpToPx(800)) {
                        ArticleHtmlWebViewRoot.this.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ArticleHtmlWebViewRoot.this.getResources().getDrawable(R.drawable.ic_dropdown_arrow_semi), null);
                    } else {
                        ArticleHtmlWebViewRoot.this.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                } else {
                    ArticleHtmlWebViewRoot.this.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // The listener hears about the title in the same post, after the title view has
                // been updated.
                SmartFlowListener smartFlowListener = ArticleHtmlWebViewRoot.this.listener;
                if (smartFlowListener != null) {
                    smartFlowListener.onTitleChanged(title, showArrow);
                }
            }
        });
    }

    @Override
    public void requestMenu() {
        // The menu request goes to the host listener; nothing is shown here.
        SmartFlowListener smartFlowListener = this.listener;
        if (smartFlowListener != null) {
            smartFlowListener.onMenuRequested();
        }
    }

    @Override
    public void openArticle(Article article) {
        MyLibraryItem item = article.issue.getLibraryItem();
        Intent intent = AppContainer.instance.navigator().createReaderIntent(item);
        intent.putExtra("issue_article_id", article.getId());
        getContext().startActivity(intent);
    }

    @Override
    public void openUrl(String url) {
        ArticleController controller = this.articleController;
        if (controller != null) {
            controller.openUrl(url);
        }
    }

    @Override
    public void openFromLink(String str, String str2) {
        SmartFlowListener smartFlowListener = this.listener;
        if (smartFlowListener != null) {
            smartFlowListener.onProfileRequested(str, str2);
        }
    }

    @Override
    public void openMode(ArticleController.Mode mode, ModeParams params) {
        ArticleController controller = this.articleController;
        if (controller != null) {
            controller.open(mode, params);
        }
        setTitle(mode);
    }

    @Override
    public void openPageAt(String str, int page) {
        SmartFlowListener smartFlowListener = this.listener;
        if (smartFlowListener != null) {
            smartFlowListener.onPageRequested(str, page);
        }
    }

    @Override
    public void openProfile(String str) {
        ArticleController controller = this.articleController;
        if (controller != null) {
            controller.open(ArticleController.Mode.Profile, ModeParams.forProfile(str, null));
        }
    }

    @Override
    public void openProfile(String str, String str2) {
        ArticleController controller = this.articleController;
        if (controller != null) {
            controller.open(ArticleController.Mode.Profile, ModeParams.forProfile(str, str2));
        }
    }

    @Override
    public void setup(ArticleController.Mode mode, ViewGroup container, SmartFlowSettings settings) {
        this.contentContainer = container;
        if (this.contentContainer == null) {
            this.contentContainer = new LinearLayout(getContext());
        }
        // 1 is ViewGroup.PERSISTENT_ANIMATION_CACHE, set on both the container and this view since
        // both are animated or swapped.
        this.contentContainer.setPersistentDrawingCache(1);
        getView().setPersistentDrawingCache(1);
        ArticleController controller = new ArticleController(this.webView, settings, mode);
        controller.listener = this;
        setArticleController(controller);
        setTitle(mode);
    }

    /**
     * Builds a new popup on every call. The font item is always first, and a listen item may
     * follow. A BaseActivity host can change the list in onPopupMenuCreated before the adapter is
     * built from it, then the popup is anchored and shown.
     */
    public final void showPopupMenu(View anchor) {
        this.popupMenu = ActionPopupMenu.create(getContext());
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(new PopupMenuItem(0, R.drawable.am_font, AppContainer.instance.getContext().getString(R.string.btn_font_size), null,
                new PopupMenuItem.OnClickListener() {
            @Override
            public void onClick(View view, PopupMenuItem item, int position) {
                ArticleHtmlWebViewRoot.this.popupMenu.dismiss();
                ArticleHtmlWebViewRoot.this.showFontsMenu();
            }
        }));
        ArticleController controller = this.articleController;
        // && binds tighter than ||, so listen appears when SmartFlow mode has listening enabled,
        // or when TTS is supported and audio is not restricted. For example, in Search mode with
        // TTS supported and unrestricted, the item appears and its click runs showRadioView.
        if (controller.mode == ArticleController.Mode.SmartFlow && controller.settings.isListenEnabled()
                || DeviceUtils.isTtsSupported() && !AppContainer.instance.getAudioSettings().isRestricted()) {
            list.add(new PopupMenuItem(0, R.drawable.ic_volume_up_black_24dp, AppContainer.instance.getContext().getString(R.string.btn_listen), null,
                    new PopupMenuItem.OnClickListener() {
                @Override
                public void onClick(View view, PopupMenuItem item, int position) {
                    ArticleHtmlWebViewRoot.this.popupMenu.dismiss();
                    // The mode is read when the item is clicked, not when the menu was built.
                    if (ArticleHtmlWebViewRoot.this.articleController.mode == ArticleController.Mode.SmartFlow) {
                        SmartFlowListener smartFlowListener = ArticleHtmlWebViewRoot.this.listener;
                        if (smartFlowListener != null) {
                            smartFlowListener.onListenRequested();
                        }
                    } else {
                        ArticleHtmlWebViewRoot.this.showRadioView();
                    }
                }
            }));
        }
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).onPopupMenuCreated(this.popupMenu, list);
        }
        this.popupMenu.setAdapter(new PopupMenuAdapter(getContext(), list));
        ActionPopupMenu menu = this.popupMenu;
        menu.setAnchorView(anchor);
        menu.show();
    }

    @Override
    public void showIssueMenu(Article article, View view) {
        ArticleController controller = this.articleController;
        if (controller != null) {
            controller.runScript("TextViewAPI.ShowIssueMenu()");
        }
    }

    @Override
    public void openSearch(ModeParams params) {
        if (this.articleController != null && params != null) {
            if (getView().getVisibility() != 0) {
                this.articleController.runScript("TextViewAPI.clearHistory()");
            }
            this.articleController.open(ArticleController.Mode.Search, params);
            showWithAnimation();
            this.searchView.setQuery(params.getQuery(), false);
        }
    }

    @Override
    public void openSection(ModeParams params) {
        // params is not used: a NavigationActivity host always gets the configured home section
        // through the navigator, and any other host gets nothing.
        Activity activity = ActivityHelper.findActivity(getContext());
        if (activity instanceof NavigationActivity) {
            NavigationActivity navigationActivity = (NavigationActivity) activity;
            AppContainer.instance.navigator().openSection(navigationActivity.getRouter(), AppConfig.getHomeSection());
        }
    }

    @Override
    public void openOpinion(OpinionResponse opinion) {
        if (this.articleController == null) {
            return;
        }
        if (getView().getVisibility() != 0) {
            this.articleController.runScript("TextViewAPI.clearHistory()");
        }
        try {
            ArticleController controller = this.articleController;
            ArticleController.Mode mode = ArticleController.Mode.Opinion;
            ModeParams params = new ModeParams();
            params.setData(new JSONObject().putOpt("opinion", opinion.value));
            controller.open(mode, params);
            showWithAnimation();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void scheduleRefresh(boolean delayed) {
        ArticleController controller = this.articleController;
        if (controller != null && controller.refreshEnabled) {
            Runnable refreshRunnable = controller.refreshRunnable;
            if (refreshRunnable != null) {
                controller.handler.removeCallbacks(refreshRunnable);
            }
            controller.refreshRunnable = new RefreshTask(controller);
            controller.handler.postDelayed(controller.refreshRunnable, delayed ? 1000L : 100L);
        }
    }

    @Override
    public void adjustPosition(int y, int height) {
        int offset = DeviceUtils.dpToPx(y);
        int heightPx = DeviceUtils.dpToPx(height);
        try {
            Rect rect = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int visibleHeight = rect.bottom - rect.top;
            int bottom = offset + heightPx;
            if (bottom >= visibleHeight) {
                if (heightPx > visibleHeight) {
                    setTop(-offset);
                } else {
                    setTop(visibleHeight - bottom);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns this view; every use of getView in the class means the view itself.
     */
    private ViewGroup getView() {
        return this;
    }

    /**
     * Unlike openSearch and openOpinion, it clears the web history every time, then opens
     * SmartFlow with the article and shows the view.
     */
    public void openSmartFlow(Article article) {
        if (this.articleController != null) {
            ModeParams params = new ModeParams();
            params.article = article;
            this.articleController.runScript("TextViewAPI.clearHistory()");
            this.articleController.open(ArticleController.Mode.SmartFlow, params);
            showWithAnimation();
        }
    }

    @Override
    public void onModeChanged(ArticleController.Mode mode) {
        if (listener != null) {
            listener.onModeChanged(mode);
        }
    }

    @Override
    public void onArticleAction(Article article, ArticleAction action) {
    }

    @Override
    public void onArticleChanged(Article article) {
    }

    @Override
    public void onQueryChanged(String query) {
    }

    /**
     * Every method has an empty or forwarding default, so a host overrides only what it needs.
     * Some defaults chain: onClosed leads to onHomeRequested, onContentReady to onReady, onHidden
     * to onFlowClosed, and onArticleSelected to onArticleOpened. Of these, the view itself calls
     * onHidden, onShown, onClosed, onContentReady, onPageLoaded, onTitleChanged, onMenuRequested,
     * onRefreshRequested, onListenRequested, onPageRequested, onProfileRequested and
     * onModeChanged(Mode).
     */
    public abstract static class SmartFlowListener {
        // The flow closed at its first page: the host goes home.
        public void onClosed() {
            onHomeRequested();
        }

        public void onHomeRequested() {
        }

        // The flow's content is ready to be seen.
        public void onReady() {
        }

        // The flow was hidden, back to what it was opened over.
        public void onFlowClosed() {
        }

        public void onArticleOpened(ArticleItem item) {
        }

        public void onArticleUpdated(ArticleItem item, NewsfeedData data) {
        }

        public void onModeChanged(ArticleController.Mode mode) {
        }

        public void onArticleSelected(Article article) {
            // The article is wrapped in a new ArticleItem before onArticleOpened.
            onArticleOpened(new ArticleItem(article));
        }

        public void onArticleAction(Article article, ArticleAction action) {
        }

        public void onHidden(Article article, boolean finish, boolean fromDialog) {
            // An override that does not call super drops the onFlowClosed notice.
            onFlowClosed();
        }

        // The native flow's names: hidden over an article, shown or covered, its text flow shown,
        // its mode changed, an article's action or update.
        public void onFlowHidden(Article article, boolean finish, boolean fromDialog) {
            // Forwarding to onHidden means one override of onHidden covers both names.
            onHidden(article, finish, fromDialog);
        }

        public void onVisibilityChanged() {
        }

        public void onIssueTextShown() {
        }

        /**
         * This overload takes a different mode type; this view only calls the
         * ArticleController.Mode overload.
         */
        public void onModeChanged(com.reader.app.core.flow.ui.mode.FlowMode mode) {
        }

        public void onArticleAction(Article article) {
        }

        public void onArticleUpdate(Article article, com.reader.app.core.flow.smart.model.ArticleUpdate update) {
        }

        public void onPageRequested(String str, int page) {
        }

        public void onProfileRequested(String str, String str2) {
        }

        public void onTitleChanged(String title, boolean showArrow) {
        }

        public void onListenRequested() {
        }

        public void onContentReady() {
            // An override that does not call super drops the onReady notice.
            onReady();
        }

        public void onMenuRequested() {
        }

        public void onPageLoaded() {
        }

        public void onShown() {
        }

        public void onRefreshRequested() {
        }
    }

}
