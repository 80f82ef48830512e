/*
 * Hosts a full-screen WebView that loads a local popups.html page and drives it in both
 * directions. Native code sends commands by building JavaScript strings and posting them through
 * runJavaScript, while the page calls back through the JsBridge exposed as "jwindow", whose call
 * method parses a query-string command and dispatches it, mostly by posting runnables to the
 * shared handler. The page's "init" and "ready" commands trigger device, parameter and issue setup
 * and then updateOnlineState, which sets the initialized flag. showInvalidSubscription and
 * showAdvSearch wait for that flag by posting a runnable 250 ms later while it is false.
 * Reachability events can swap the service and refresh the online state, and release disposes
 * subscriptions, detaches the bridge and dismisses.
 */
package textview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.search.SearchView;

import actions.ActionsConfig;
import actions.ActionsProvider;
import actions.ArticleActionBase;
import app.books.AccountProviders;
import bookmarks.BookmarkRunnable;
import kj.NewspaperProvider;
import app.common.NetworkUtils;
import app.common.ServiceReachability;
import app.common.TaskExecutor;
import app.di2.AppContainer;
import display.ScreenInfo;
import environment.Paths;
import externalauth.ExternalAuthProvider;
import app.issue.Issue;
import app.issue.parse.MyLibraryItem;
import language.LanguageCodes;
import app.books2.OpenNewspaperTask;
import logging.Logger2;
import app.api.HomeFeedRequests;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import app.search.SearchQuery;
import app.threading.HandlerHolder;
import ui.IndexedRunnable;
import util.QueryStringParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that owns the WebView, listens for service reachability changes and supplies the
 * ActionsConfig built from the service and issue given at construction.
 */
public final class TextViewDialog extends Dialog implements ServiceReachability.Listener, ActionsProvider {
    /**
     * Optional receiver of page events; each use in this class checks it for null, so commands
     * such as listen, textview, pageview and getResults are dropped while it is unset.
     */
    public ArticleActionBase listener;
    /**
     * Assigned only when the page requests external authentication, from the app container's
     * account providers.
     */
    public AccountProviders authManager;
    public final ActionsConfig actionsConfig;
    /**
     * Holds the query most recently sent to the page by showAdvSearch.
     */
    public SearchQuery searchQuery;
    public final Activity activity;
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Written by the background task in updateOnlineState and read by showInvalidSubscription and
     * showAdvSearch, so volatile makes the write visible to those callers on other threads.
     */
    public volatile boolean initialized;
    /**
     * Created at most once by showProgress; a non-null value stops another progress dialog from
     * being created.
     */
    public ProgressDialog progressDialog;
    public SearchView searchView;
    public Service service;
    /**
     * Makes the cleanup in dismiss run once per showing; show resets it to false.
     */
    public boolean dismissed;
    public final WebView webView;
    public static final int DEFAULT_STATE = 0;

    /**
     * May be null; with no issue the page gets an empty ActionsConfig and any pageview with a
     * non-empty issue id navigates away.
     */
    public final MyLibraryItem issue;

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public TextViewDialog(Activity activity, MyLibraryItem issue, Service service) {
        // The translucent, untitled theme lets the dialog cover the activity with only the web
        // page visible.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.issue = issue;
        this.service = service;
        this.activity = activity;
        // Built once here, so a later change of service in accept does not rebuild the config.
        final ActionsConfig config = ActionsConfig.create(service, issue);
        actionsConfig = config;
        webView = new WebView(activity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(webView);
        webView.setBackgroundColor(16777215);
        WebSettings settings = webView.getSettings();
        // The page needs JavaScript and DOM storage, and file access lets it load from a file URL
        // in app storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        //noinspection deprecation
        settings.setAllowUniversalAccessFromFileURLs(true);
        // Exposed as "jwindow", so page scripts call jwindow.call(...), and scripts run from
        // native code can also call jwindow.share and jwindow.getResults to hand data back.
        webView.addJavascriptInterface(new JsBridge(), "jwindow");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // Returning null lets the WebView load every request normally.
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Mail links go to an email app through ACTION_SENDTO; if none can handle it the
                // error is only logged, and returning true in both cases keeps the WebView from
                // loading the mailto URL itself.
                if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger2.logError(e);
                    }
                    return true;
                } else if (url.startsWith("http") && activity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            activity, R.style.Theme_Pressreader_Info_Dialog_Alert);
                    builder.setTitle(R.string.app_name);
                    final String format = activity.getString(R.string.navigate_external_link, url);
                    final String h2 = url;

                    builder.setMessage(format);
                    builder.setNegativeButton(R.string.btn_no, new CancelLinkListener());
                    builder.setPositiveButton(R.string.btn_yes, new OpenLinkListener(this, h2));
                    builder.show();
                    return true;
                } else {
                    // Other schemes, such as file links inside the local page, get the default
                    // handling.
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }
        });
        webView.setWebChromeClient(new ChromeClient(activity));
        File file = new File(Paths.storage.getDirectory(), "popups.html");
        final String absolutePath = file.getAbsolutePath();
        StringBuilder sb = new StringBuilder();
        sb.append("file://");
        sb.append(absolutePath.startsWith("/") ? "" : "/");
        sb.append(absolutePath);
        sb.append(absolutePath.endsWith("popups.html") ? "?systemName=Android" : "");
        webView.loadUrl(sb.toString());
        // Keeping the subscription in disposables lets release stop the reachability events that
        // arrive in accept.
        disposables.add(AppContainer.getInstance().reachability().subscribe(this));
    }

    @Override  // ServiceReachability.Listener
    public final void onViewClicked(boolean z) {
    }

    // Falls back to another service when the current one is gone or unreachable,
    // and tells the page about the account type of the new one.
    @Override
    public final void accept(Object o) {
        // Fallback flag sent when the new service is not a device account.
        String isDeviceAccount = "0";
        // A service that was removed from the service manager is dropped, so it cannot count as
        // reachable below and gets replaced.
        if (!AppContainer.getInstance().serviceManager().getServices().contains(service)) {
            service = null;
        }
        // Remembered so the finally block can tell whether the service actually changed.
        Service previousService = service;
        try {
            ArrayList availableServices = AppContainer.getInstance().reachability().getAvailableServices(false);
            // A still-reachable service needs no change; the finally block still runs but sees the
            // same service and sends nothing.
            if (availableServices.contains(service)) {
                return;
            }
            // Replacement order is the manager's active service, then the only configured service,
            // then the first reachable one; if none applies, the field keeps its current value,
            // which may be null.
            Service activeService = AppContainer.getInstance().serviceManager().getActiveService();
            if (activeService != null) {
                service = activeService;
            } else {
                ArrayList serviceList = new ArrayList<>(AppContainer.getInstance().serviceManager().getServices());
                if (serviceList.size() == 1) {
                    service = (Service) serviceList.get(0);
                } else if (availableServices.size() > 0) {
                    service = (Service) availableServices.get(0);
                }
            }
        } finally {
            // Runs on the early return and on exceptions too; only a change to a non-null service
            // tells the page its account type and refetches the online state without forcing.
            Service currentService = service;
            if (previousService != currentService && currentService != null) {
                runJavaScript("TextViewAPI.Parameters({ IsDeviceAccount:"
                        + (currentService.isDeviceAccount() ? "1" : isDeviceAccount) + "})");
                updateOnlineState(false);
            }
        }
    }

    @Override  // ActionsProvider
    public final ActionsConfig getActionsConfig() {
        return actionsConfig;
    }

    @Override
    public final void setAnchorView(View view) {
    }

    /**
     * Disposing first stops reachability callbacks and cancels pending external-auth work;
     * removing the bridge stops page calls into native code, and blanking the page stops its
     * scripts. Each step is wrapped so a failure is only logged and dismiss still runs.
     * Disposables added to the composite after this point are disposed at once by RxJava.
     */
    public final void release() {
        final WebView webView = this.webView;
        disposables.dispose();
        try {
            webView.removeJavascriptInterface("jwindow");
        } catch (Throwable th) {
            Logger2.logError(th);
        }
        try {
            webView.loadUrl("about:blank");
        } catch (Throwable th2) {
            Logger2.logError(th2);
        }
        dismiss();
    }

    @Override
    public final void dismiss() {
        // The platform dismiss always runs, but hiding the page dialogs and notifying the listener
        // happen only on the first dismiss after each show.
        super.dismiss();
        if (!dismissed) {
            dismissed = true;
            runJavaScript("TextViewAPI.HideAllDialogs()");
            ArticleActionBase listener = this.listener;
            if (listener != null) {
                listener.onDismissed();
            }
        }
    }

    /**
     * Only creates and shows a progress dialog when none exists yet; the cancel listener is
     * attached after show, from this dialog.
     */
    public final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(AppContainer.getInstance().context.getResources().getString(R.string.dlg_processing));
            progressDialog.show();
            progressDialog.setOnCancelListener(new CancelListener(this));
        }
    }

    /**
     * Can be called from any thread: the script is logged under this class's tag and posted as a
     * RunJavaScriptRunnable to the shared handler, which ensureHandler creates if needed. Scripts
     * are dropped without notice once the activity is finishing, so commands sent during teardown
     * never reach the page.
     */
    public final void runJavaScript(final String js) {
        boolean finishing = activity.isFinishing();
        if (!finishing) {
            String s2 = "runJavaScript:" + js;
            String simpleName = getClass().getSimpleName();
            Logger2.Tree tree = Logger2.tree;
            tree.setTag(simpleName);
            tree.log(s2);
            HandlerHolder.ensureHandler();
            HandlerHolder.handler.post(new RunJavaScriptRunnable(this, js));
        }
    }

    public final void showInvalidSubscription(final String message) {
        // Before the page finishes setup, a progress dialog is shown and an
        // InvalidSubscriptionRunnable carrying the message is posted 250 ms later; once
        // initialized, the dialog is shown if needed, the web view hidden and the online state
        // refreshed before the page call.
        if (initialized) {
            if (!isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(4);
            }
            updateOnlineState(false);
            // The message is escaped for single quotes, e.g. It's expired becomes 'It\'s expired'
            // inside the call.
            String s2 = "TextViewAPI.showInvalidSubscriptionDialog('" + escapeJs(message) + "')";
            runJavaScript(s2);
        } else {
            showProgress();
            HandlerHolder.ensureHandler();
            HandlerHolder.handler.postDelayed(new InvalidSubscriptionRunnable(this, message), 250L);
        }
    }

    public final void showAdvSearch(final String query) {
        // Same gating as showInvalidSubscription: until initialized, progress is shown and an
        // AdvSearchRunnable with the query is posted 250 ms later.
        if (!initialized) {
            showProgress();
            HandlerHolder.ensureHandler();
            HandlerHolder.handler.postDelayed(new AdvSearchRunnable(this, query), 250L);
        } else {
            if (!isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(WebView.INVISIBLE);
            }
            updateOnlineState(false);
            SearchQuery searchQuery1 = new SearchQuery(query);
            searchQuery = searchQuery1;
            // The SearchQuery's string form is inserted as the call's argument as it is, with no
            // quoting added here.
            String s_1 = searchQuery.toString();
            StringBuilder sb1 = new StringBuilder();
            sb1.append("TextViewAPI.ShowAdvSearchDialog(");
            sb1.append(s_1);
            sb1.append(")");
            final String show = sb1.toString();

            Runnable lambda = () -> {
                runJavaScript(show);
            };

            // The page call is posted 500 ms later and passes through runJavaScript's own post, so
            // it takes two handler hops; both steps skip work once the activity is finishing.
            if (!activity.isFinishing()) {
                HandlerHolder.ensureHandler();
                HandlerHolder.handler.postDelayed(lambda, 500);
            }
        }
    }

    /**
     * Sends the issue's identity to the page, then the actions config; with no issue only an empty
     * config is sent.
     */
    public final void initIssue(ActionsConfig config) {
        MyLibraryItem issue = this.issue;
        if (issue != null) {
            try {
                // org.json's putOpt skips null values, so missing fields are left out of the
                // object instead of being sent as null.
                JSONObject object = new JSONObject();
                object.putOpt("id", issue.getIssueId());
                object.putOpt("mid", issue.getMid());
                object.putOpt("isRadioAvailable", issue.isRadioSupported() ? 1 : 0);
                // Language and smart version are sent only when the issue has metadata.
                if (issue.metadata != null) {
                    object.putOpt("language", issue.getMetadata().language);
                    object.putOpt("smartVersion", issue.getMetadata().getSmartVersion());
                }
                object.putOpt("title", issue.getTitle());
                runJavaScript("TextViewAPI.InitIssue(" + object.toString() + ")");
            } catch (JSONException e) {
                Logger2.logError(e);
            }
            // The config's string form is run as a script itself, so it has to be a complete
            // JavaScript statement.
            runJavaScript(config.toString());
        } else {
            runJavaScript("TextViewAPI.ActionsConfig({})");
        }
    }

    /**
     * With a network connection and offline mode off, the ticket and preload cache are fetched on
     * a background task, and force is passed to both loaders; otherwise the page is told it is
     * offline right away.
     */
    public final void updateOnlineState(boolean force) {
        if (NetworkUtils.isNetworkConnected() && !AppContainer.getInstance().appConfiguration().network.offlineMode) {
            TaskExecutor.COMMON.execute(new TaskExecutor.CancellableTask() {
                @Override
                public final void run() {
                    // A finishing activity returns before the try, so in that case initialized is
                    // not set.
                    if (TextViewDialog.this.activity.isFinishing()) {
                        return;
                    }
                    try {
                        String ticket = AuthService.getTicket(TextViewDialog.this.service, force);
                        JsonElement preload = HomeFeedRequests.loadPreloadCache(TextViewDialog.this.service, force);
                        // An empty or null ticket means offline; with a ticket the page gets
                        // state, local server, ticket and, when present, the preload JSON.
                        if (!TextUtils.isEmpty(ticket)) {
                            JSONObject object = new JSONObject();
                            try {
                                object.putOpt("state", "online");
                                object.putOpt("localserver", TextViewDialog.this.service.localServer);
                                object.putOpt("ticket", ticket);
                                if (preload != null) {
                                    object.putOpt("preload", preload);
                                }
                                TextViewDialog.this.runJavaScript("TextViewAPI.SetOnlineState(" + object.toString() + ")");
                            } catch (JSONException e) {
                                Logger2.logError(e);
                            }
                        } else {
                            TextViewDialog.this.runJavaScript("TextViewAPI.SetOnlineState({ state:'offline'})");
                        }
                    } catch (Throwable e) {
                        Logger2.logError(e);
                        TextViewDialog.this.runJavaScript("TextViewAPI.SetOnlineState({ state:'offline'})");
                    } finally {
                        // Set in every outcome after the activity check, so the waiting dialogs
                        // stop re-posting themselves even when the page ends up offline.
                        TextViewDialog.this.initialized = true;
                    }
                }
            });
        } else {
            runJavaScript("TextViewAPI.SetOnlineState({state:'offline'})");
            // Set at once here because nothing more is fetched.
            initialized = true;
        }
    }

    @Override
    public final void show() {
        super.show();
        // Re-arms the one-time cleanup in dismiss for this showing.
        dismissed = false;
    }

    // Makes a value safe inside a single-quoted JavaScript string.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public final class JsBridge {
        // Outer dialog, used by the runnables this bridge posts.
        public final TextViewDialog dialog = TextViewDialog.this;

        @JavascriptInterface
        public void call(String request) {
            String message = "requestFromHtmlView " + request;
            String simpleName = TextViewDialog.class.getSimpleName();
            Logger2.Tree tree = Logger2.tree;
            tree.setTag(simpleName);
            tree.log(message);
            if (!request.startsWith("http://") && !request.startsWith("https://")) {
                HashMap map = QueryStringParser.parse(request);
                String cmd = (String) map.remove("cmd");
                if (cmd.equalsIgnoreCase("modalSet")) {
                    HandlerHolder.ensureHandler();
                    HandlerHolder.handler.post(new ModalSetRunnable(this));
                } else if (cmd.equalsIgnoreCase("modalReset")) {
                    if (!activity.isFinishing()) {
                        HandlerHolder.ensureHandler();
                        Handler handler = HandlerHolder.handler;
                        // Posted only while the activity is not finishing.
                        handler.post(new IndexedRunnable(TextViewDialog.this, 1));
                    }
                } else if (cmd.equalsIgnoreCase("init")) {
                    String model = Build.MODEL;
                    // A screen size value above 3 reports the device as a tablet.
                    String deviceType = ScreenInfo.screenSize > 3 ? "Tablet" : "Phone";
                    String deviceName = Build.DISPLAY;
                    String osVersion = Build.VERSION.RELEASE;
                    String manufacturer = Build.MANUFACTURER;
                    String customCss = AppContainer.getInstance().context.getString(R.string.smart_flow_custom_css);
                    // The UI language is the normalized language code and the lowercased country
                    // joined by a hyphen, e.g. a country of US gives a suffix of -us.
                    String uiLanguage = LanguageCodes.normalize(Locale.getDefault().getLanguage()) + "-"
                            + Locale.getDefault().getCountry().toLowerCase();
                    String initParams = "{systemName:'Android', deviceModel:'" + model + "', deviceType:'" + deviceType
                            + "', deviceName:'" + deviceName + "', osVer:'" + osVersion + "', manufacturer:'"
                            + manufacturer + "', debug:'0', applycss:'" + customCss + "', uiLanguage:'" + uiLanguage
                            + "' }";
                    runJavaScript("TextViewAPI.Init(" + initParams + ")");
                    runJavaScript("TextViewAPI.SetUrlsProvider({serviceUrl:'"
                            + Paths.urls.getServiceUrl(TextViewDialog.this.service) + "'})");
                    Service currentService = TextViewDialog.this.service;
                    String smartFlowDisabled = "1";
                    // IsDeviceAccount is "1" when there is no service or the service is a device
                    // account, and "0" only for a non-device-account service.
                    String isDeviceAccount = currentService != null && !currentService.isDeviceAccount() ? "0" : "1";
                    // Smart flow is enabled ("0") only when the user setting is on and an issue
                    // exists that is neither disabled for it nor marked unavailable.
                    if (AppContainer.getInstance().userSettings().isSmartFlowEnabled()) {
                        MyLibraryItem currentIssue = TextViewDialog.this.issue;
                        if (currentIssue != null && !currentIssue.isSmartFlowDisabled()
                                && !TextViewDialog.this.issue.smartFlowUnavailable) {
                            smartFlowDisabled = "0";
                        }
                    }
                    runJavaScript("TextViewAPI.Parameters({ IsDeviceAccount:" + isDeviceAccount
                            + ", noEventStream:1, SFisDisabled:" + smartFlowDisabled
                            + ", enableOpinions:0, allowDeviceAccountSharing: 0})");
                    runJavaScript("TextViewAPI.contextMenuOverride('share')");
                    runJavaScript("TextViewAPI.ActionsConfig({config: {native: {sharing: {email: true, facebook:true, twitter:true}}}})");
                    // Registers each account provider's id with the page so it can offer that
                    // sign-in option.
                    for (ExternalAuthProvider provider : (Collection<ExternalAuthProvider>) (Collection<? extends ExternalAuthProvider>) AppContainer.getInstance()
                            .accountProviders().getProviders().values()) {
                        runJavaScript("TextViewAPI.registerExternalAuthentication('" + provider.getId() + "')");
                    }
                } else if (cmd.equalsIgnoreCase("ready")) {
                    // Issue data is sent only when there is an issue; the online-state refresh
                    // that follows sets initialized, which releases dialogs waiting in
                    // showInvalidSubscription and showAdvSearch.
                    if (TextViewDialog.this.issue != null) {
                        initIssue(actionsConfig);
                    }
                    updateOnlineState(false);
                } else if (cmd.equalsIgnoreCase("updateOnlineState")) {
                    // The page's explicit request forces the ticket and preload to be reloaded.
                    updateOnlineState(true);
                } else if (cmd.equalsIgnoreCase("share") || cmd.startsWith("share.")) {
                    if (map.containsKey("tokens")) {
                        runJavaScript("jwindow.share('" + escapeJs(cmd.replace("share.", ""))
                                + "',TextViewAPI.getWaitingData('" + escapeJs((String) map.get("tokens")) + "'))");
                    } else {
                        HandlerHolder.ensureHandler();
                        HandlerHolder.handler.post(new ShareRunnable(this));
                    }
                } else if (cmd.equalsIgnoreCase("listen")) {
                    if (listener != null) {
                        HandlerHolder.ensureHandler();
                        HandlerHolder.handler.post(new ListenRunnable(this));
                    }
                } else if (cmd.equalsIgnoreCase("print")) {
                    // print requests are ignored
                } else if (cmd.equalsIgnoreCase("textview")) {
                    if (listener != null) {
                        HandlerHolder.ensureHandler();
                        HandlerHolder.handler.post(new TextViewRunnable(this));
                    }
                } else if (cmd.equalsIgnoreCase("pageview")) {
                    // A pageview naming another issue, or any issue when this dialog has none,
                    // navigates away and returns without the listener step. A matching issue, an
                    // empty issue id or only an article id falls through to PageViewRunnable when
                    // a listener is set.
                    if (map.containsKey("artid") || map.containsKey("issueid")) {
                        String articleId = (String) map.get("artid");
                        String issueId = (String) map.get("issueid");
                        String page = (String) map.get("page");
                        String listIndex = (String) map.get("listIndex");
                        if (!TextUtils.isEmpty(issueId)) {
                            MyLibraryItem currentIssue = TextViewDialog.this.issue;
                            if (currentIssue == null || !currentIssue.getIssueId().equals(issueId)) {
                                // The first four characters of the issue id are taken as the
                                // catalog id used for the lookup and the list-index tracking.
                                String cid = issueId.substring(0, 4);
                                NewspaperProvider catalog = AppContainer.getInstance().catalog();
                                String date = null;
                                CatalogEntry newspaper = catalog.findNewspaper(null, cid);
                                if (!TextUtils.isEmpty(listIndex) && newspaper != null) {
                                    AppContainer.getInstance().listIndexTracker
                                            .trackListIndex(Integer.parseInt(listIndex), newspaper.getCid());
                                }
                                MyLibraryItem localIssue = AppContainer.getInstance().getStorageProvider().findIssue(issueId);
                                // A locally stored issue opens straight to the article and page;
                                // otherwise OpenNewspaperTask gets the catalog id and a yyyy-MM-dd
                                // date, which stays null when the id is four characters or fewer
                                // or cannot be parsed as a date.
                                if (localIssue != null) {
                                    Intent intent = AppContainer.getInstance().getNavigationController().createArticleIntent(localIssue);
                                    intent.putExtra("article_id", articleId);
                                    intent.putExtra("page_number", page);
                                    activity.startActivity(intent);
                                } else {
                                    if (issueId.length() > 4) {
                                        Date issueDate = Issue.parseDate(issueId);
                                        if (issueDate != null) {
                                            date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(issueDate);
                                        }
                                    }
                                    HandlerHolder.ensureHandler();
                                    HandlerHolder.handler.post(new OpenNewspaperTask(1, this, cid, date));
                                }
                                return;
                            }
                        }
                    }
                    if (listener != null) {
                        HandlerHolder.ensureHandler();
                        HandlerHolder.handler.post(new PageViewRunnable(this));
                    }
                } else if (cmd.equalsIgnoreCase("showCatalog")) {
                    HandlerHolder.ensureHandler();
                    HandlerHolder.handler.post(new ShowCatalogRunnable(this));
                } else if (cmd.equalsIgnoreCase("startSearch")) {
                    // Round trip: the page is asked for the data held under the tokens and returns
                    // it through getResults with action startSearch.
                    runJavaScript("jwindow.getResults('startSearch', TextViewAPI.getWaitingData('"
                            + escapeJs((String) map.get("tokens")) + "'))");
                } else if (cmd.equalsIgnoreCase("bookmarked")) {
                    // Only bookmarks naming an article are handled, and the whole parameter map is
                    // passed on.
                    if (map.containsKey("artid")) {
                        HandlerHolder.ensureHandler();
                        HandlerHolder.handler.post(new BookmarkRunnable(this, map));
                    }
                } else if (cmd.equals("signIn")) {
                    HandlerHolder.ensureHandler();
                    HandlerHolder.handler.post(new SignInRunnable(this));
                } else if (cmd.equals("showUserProfileView")) {
                    runJavaScript("jwindow.getResults('showUserProfileView', TextViewAPI.getWaitingData('"
                            + escapeJs((String) map.get("tokens")) + "'))");
                } else if (cmd.equals("hotzonestatuschanged")) {
                    // A refresh runs only when the reported status differs from the active
                    // purchase's state; status must be an integer string.
                    if (AppContainer.getInstance().getHotspotController().activePurchase.state != Integer.parseInt((String) map.get("status"))) {
                        AppContainer.getInstance().getHotspotController().refresh();
                    }
                } else if (cmd.equals("articleCommentsCountUpdate")) {
                    if (listener != null) {
                        HandlerHolder.ensureHandler();
                        HandlerHolder.handler.post(new CommentsCountRunnable(this, map));
                    }
                } else if (cmd.equals("externalAuthentication")) {
                    // The provider is looked up by id among the manage-account providers; authtype
                    // signup calls signUp, and any other value, including none, calls signIn.
                    String providerId = (String) map.get("provider");
                    authManager = AppContainer.getInstance().accountProviders();
                    ExternalAuthProvider provider = (ExternalAuthProvider) authManager.getManageAccountProviders().get(providerId);
                    if ("signup".equals(map.get("authtype"))) {
                        Disposable handle = provider.signUp(activity, TextViewDialog.this.service, true, null,
                                new ExternalAuthProvider.Callback() {
                                    @Override
                                    public final void onError(String error) {
                                        // On error the page gets the call with no argument; on
                                        // success it gets the escaped result string.
                                        runJavaScript("TextViewAPI.processExternalAuth()");
                                    }

                                    @Override
                                    public final void onSuccess(String result, boolean z) {
                                        runJavaScript("TextViewAPI.processExternalAuth('" + escapeJs(result) + "')");
                                    }
                                });
                        if (handle != null) {
                            // Keeping the handle lets release cancel a sign-up still in progress.
                            disposables.add(handle);
                        }
                    } else {
                        Disposable handle = provider.signIn(activity, TextViewDialog.this.service,
                                new ExternalAuthProvider.Callback() {
                                    @Override
                                    public final void onError(String error) {
                                        runJavaScript("TextViewAPI.processExternalAuth()");
                                    }

                                    @Override
                                    public final void onSuccess(String result, boolean z) {
                                        runJavaScript("TextViewAPI.processExternalAuth('" + escapeJs(result) + "')");
                                    }
                                });
                        if (handle != null) {
                            // Keeping the handle lets release cancel a sign-in still in progress.
                            disposables.add(handle);
                        }
                    }
                } else if (cmd.equals("showAccount")) {
                    HandlerHolder.ensureHandler();
                    HandlerHolder.handler.post(new ShowAccountRunnable(this));
                } else if (cmd.equals("openUrlInExternalBrowser")) {
                    // Opens the url parameter in whatever app handles ACTION_VIEW; if none exists,
                    // the error is only logged.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse((String) map.get("url")));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger2.logError(e);
                    }
                } else if (cmd.equals("pagesetupdated")) {
                    if (listener != null) {
                        // Called directly on the bridge thread, not posted to the handler like the
                        // other listener events.
                        listener.onPageSetUpdated();
                    }
                } else if (cmd.equals("documentview") && map.containsKey("documentId")) {
                    String documentId = (String) map.get("documentId");
                    String listIndex = (String) map.get("listIndex");
                    if (!TextUtils.isEmpty(documentId)) {
                        HandlerHolder.ensureHandler();
                        HandlerHolder.handler.post(new DocumentViewRunnable(this, documentId, listIndex));
                    }
                }
                // Commands that match no branch end here with no effect.
                return;
            }
            HandlerHolder.ensureHandler();
            HandlerHolder.handler.post(new ExternalAuthRunnable(this, request));
        }

        @JavascriptInterface
        public void getResults(String action, String data) {
            if (listener != null) {
                HandlerHolder.ensureHandler();
                HandlerHolder.handler.post(new ResultsRunnable(this, action, data));
            }
        }

        @JavascriptInterface
        public void share(String target, String data) {
        }
    }
}
