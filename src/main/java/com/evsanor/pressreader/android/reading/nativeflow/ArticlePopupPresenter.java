/*
 * Builds, configures and shows the SmartPopupWindow for a tapped article, and opens article
 * details, the reader and a subscription screen. showArticlePopup takes one of three paths. An
 * article without an issue gets a config made from the article. An issue whose data is marked
 * restricted uses restrictions cached on disk or, failing that, fetches them behind a progress
 * dialog and lets SuccessListener or FailureListener continue. Any other goes to
 * showPopupWithoutRestrictions. Article popups built here go through createPopup, which records
 * the latest one. callbacks must be set first, since every popup reads its view mode.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import api.RestrictionsMapper;

import articledetails.AuthorizationListener;
import articledetails.CancelListener;
import articledetails.DefaultArticleActions;
import app.articledetails.DisplayMode;
import articledetails.FailureListener;
import app.articledetails.SmartPopupWindow;
import articledetails.SuccessListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;

import app.common.StorageUtils;

import app.di2.AppContainer;

import files.FileUtils;

import io.reactivex.internal.operators.single.SingleMap;

import app.issue.Article;
import app.issue.Issue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.catalog.IssueSource;

import navigation.ActivityHelper;

import app.issue.parse.MyLibraryItem;

import popup.PopupConfig;

import app.di.providers.AppConfiguration;

import app.search.SearchQuery;

import io.reactivex.Single;

public final class ArticlePopupPresenter {

    /**
     * Holds the pending restrictions request; showArticlePopup clears it first, which disposes a
     * request left from an earlier tap so its listeners are not called for it.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public final Context context;
    public PopupCallbacks callbacks;

    /**
     * Only read in this class: showArticle puts its name in the issue bundle and
     * showPopupFromNotification builds its popup with it. The locals of the same name in
     * createPopup and showArticlePopup do not set it.
     */
    public Service service;
    /**
     * Only read in this class, by showArticle when no article is given and by
     * showPopupWithoutRestrictions; createPopup's local of the same name does not set it.
     */
    public MyLibraryItem libraryItem;
    /**
     * The popup built last, by createPopup or showPopupFromNotification.
     */
    public SmartPopupWindow popup;
    // Handed to each popup this presenter creates; screens clear it when they go away.
    public SmartPopupWindow.Listener listener;

    public ArticlePopupPresenter(Context context) {
        this.context = context;
    }

    /** The popup shown last; the flow hands it activity results under this name. */
    public SmartPopupWindow getPresenter() {
        return popup;
    }

    /** A card's save button: the screen's callbacks decide what saving shows. */
    public void removeFromFavorites(Article article) {
        if (callbacks != null) {
            callbacks.removeFromFavorites(article);
        }
    }

    /**
     * Resolves the service named in the issue's library data; an article with no issue or no issue
     * data passes a null name to the ServiceManager.
     */
    public static Service getService(Article article) {
        ServiceManager serviceManager = AppContainer.getInstance().getAppProvider();
        Issue issue = article.issue;
        return serviceManager.getService(issue != null && issue.getIssueData() != null
                ? article.issue.getIssueData().getServiceName() : null);
    }

    /**
     * Builds the popup, hands it this presenter's action handler and listener, and records it in
     * popup. A null config on an issue with data means the popup is configured from that data,
     * using the issue, the service it names and PopupConfig.fromLibraryItem. Otherwise the
     * article's issue, getService's service and the given config are used, and that config may be
     * null when the issue has no data. A given config is changed in place: audio stays on only if
     * radio is enabled, e.g. true &= false leaves false.
     */
    public SmartPopupWindow createPopup(Article article, PopupConfig config) {
        if (config != null) {
            config.audioEnabled &= isRadioEnabled();
        }

        ArticlePopupActions actionHandler = new ArticlePopupActions(this, article);
        Activity activity = ActivityHelper.ActivityLauncher.getActivity(context);
        ServiceManager serviceManager = AppContainer.getInstance().getAppProvider();
        Service currentService = serviceManager.getCurrentService();
        Service service = getService(article);
        Issue issue = article.issue;
        MyLibraryItem libraryItem = null;
        DisplayMode displayMode = callbacks.getViewMode();
        if (config == null && issue != null && issue.getIssueData() != null) {
            libraryItem = issue.getIssueData();
            service = AppContainer.getInstance().getAppProvider().getService(
                    libraryItem.getServiceName());
        }

        SmartPopupWindow popup;
        if (libraryItem != null) {
            popup = new SmartPopupWindow(activity, displayMode,
                    libraryItem.getIssue(), service, PopupConfig.fromLibraryItem(service, libraryItem));

        } else {
            popup = new SmartPopupWindow(activity, displayMode, issue, service, config);

        }
        popup.actionHandler = actionHandler;
        popup.listener = listener;
        this.popup = popup;

        return popup;
    }

    /**
     * Radio is off whenever the app configuration's radio feature is disabled. Only past that
     * check does debug mode allow it outright; otherwise the deep-link router's settings decide.
     */
    public static boolean isRadioEnabled() {
        AppConfiguration configuration = AppContainer.getInstance().getAppConfiguration();
        if (!configuration.radioConfig.enabled) {
            return false;
        }
        if (AppContainer.getInstance().getAppConfiguration().debug.enabled) {
            return true;
        }
        return AppContainer.getInstance().deepLinkRouter.settings.isRadioAllowed().booleanValue();
    }

    /**
     * Set while restrictions are fetched; volatile so a write on one thread is seen on others.
     */
    public volatile ProgressDialog progressDialog;

    /**
     * Dismisses the dialog only if it is showing, but drops the reference in either case, so the
     * next fetch creates a fresh one.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Opens the article details screen with request code -1. With an article, the callbacks'
     * shared object, when present, is bundled instead of the article, both with the article's
     * reading mode. With no article, the libraryItem field's issue is opened at its page number,
     * which needs service to be set. With neither, an empty bundle is sent.
     */
    public void showArticle(Article article) {
        Bundle bundle = new Bundle();

        if (article != null) {
            Object data = callbacks.getSharedObject();
            if (data != null) {
                Log.v("ArticlePopupPresenter", "shared object: " + data);
                bundle = AppContainer.getInstance().getNavigationController()
                        .createArticleBundle(data, article.getReadingMode());
            } else {
                Log.v("ArticlePopupPresenter", "shared article: " + article);
                ActivityHelper activityHelper = AppContainer.getInstance()
                        .getNavigationController();
                bundle = activityHelper.createArticleBundle(article, article.getReadingMode());
            }
        } else if (libraryItem != null) {
            Log.v("ArticlePopupPresenter", "libraryItem: " + libraryItem);
            Activity activity = ActivityHelper.ActivityLauncher.getActivity(context);
            // The open is tracked only when the context resolves to an activity; navigation goes
            // ahead either way.
            if (activity != null) {
                AppContainer.getInstance().adsFramework.trackIssueOpen(activity, CatalogEntry
                        .from(libraryItem));
            }

            Issue issue = libraryItem.getIssue();

            ActivityHelper activityHelper = AppContainer.getInstance().getNavigationController();
            bundle = activityHelper.createIssueBundle(issue.getCid(), issue.getIssueDate(),
                    issue.getTitle(), false, service.getName());
            bundle.putInt("issue_page", libraryItem.pageNumber);
        }

        AppContainer.getInstance().getNavigationController()
                .openArticleDetails(ActivityHelper.ActivityLauncher.getRouter(context), bundle, -1);
    }

    public void showArticlePopup(int cx, int cy, View view, final Article article,
            boolean forceToolsShow) {
        // Disposes before anything else so a response for a previous tap is dropped.
        disposables.clear();

        dismissProgress();

        PopupConfig config;
        final Issue issue = article.issue;

        // An article without an issue skips restrictions; forceTools is off whatever
        // forceToolsShow says, and a missing page means page 0.
        if (issue == null) {
            SmartPopupWindow smtAnchorPopup = createPopup(article,
                    PopupConfig.create(getService(article), article));
            smtAnchorPopup.config.forceTools = false;
            smtAnchorPopup.anchorView = view;
            smtAnchorPopup.showWithDefaults(article, null,
                    cx, cy, article.page == null ? 0 : article.page.number);
        } else if (issue.getIssueData() != null && article.issue.getIssueData().restricted) {
            // Restrictions cached on disk for this issue are used before asking the server
            final File file = new File(StorageUtils.getSubDirectory("restrictions"),
                    article.issue.getId());

            // Reached only when the issue's data is marked restricted; missing or unrestricted
            // data goes to showPopupWithoutRestrictions.
            final MyLibraryItem li = article.issue.getIssueData();
            final Service service = getService(article);

            // Stays null when there is no cache file, the file parses to null, reading throws
            // IOException, or the JSON is malformed. In each case the server is asked instead.
            config = null;
            try {
                if (file.exists()) {
                    JsonParser jsonParser = new JsonParser();
                    // try-with-resources closes the stream whether parsing succeeds or throws.
                    try (FileInputStream inputStream = new FileInputStream(file)) {
                        JsonElement element = jsonParser
                                .parse(FileUtils.readStream(inputStream).toString());
                        if (element != null) {
                            config = PopupConfig
                                    .fromJson(element.getAsJsonObject(), li, service);
                        }
                    }
                }
            } catch (IOException e) {
                timber.log.Timber.e(e);
            } catch (JsonParseException e) {
                timber.log.Timber.e(e);
            }
            if (config != null) {
                showPopupWithConfig(cx, cy, view, article, config, forceToolsShow);
            } else {
                // A dialog already showing is kept, so taps while waiting do not stack dialogs. A
                // new one can be cancelled by touching outside, which calls CancelListener with
                // this presenter.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = AppContainer.getInstance()
                            .getAdsFramework().showProgressDialog(
                                    context, AppContainer.getInstance().context.getResources()
                                            .getString(R.string.dlg_processing), true, null);
                    progressDialog.setCanceledOnTouchOutside(true);
                    progressDialog.setOnCancelListener(new CancelListener(this));
                }

                String issueId = article.issue.getId();
                MyLibraryItem issueData = article.issue.getIssueData();
                Service requestService = getService(article);
                // Asks the contentRestrictions/issues endpoint for this single issue id, maps the
                // reply with RestrictionsMapper and delivers it on the Android main thread, where
                // the listeners can touch views.
                ApiRequest request = new ApiRequest(requestService, "contentRestrictions/issues");
                request.addParam("issues", issueId);
                io.reactivex.Single response = request.get();
                RestrictionsMapper mapper = new RestrictionsMapper(issueId, issueData, requestService);
                Single data = new SingleMap<>(response, mapper).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

                FailureListener errorListener =
                        new FailureListener(this, article, view, cx, cy);
                SuccessListener successListener =
                        new SuccessListener(this, article, view, cx, cy, forceToolsShow);
                io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(errorListener, successListener);

                data.subscribe(observer);
                // Tracked so the next showArticlePopup call disposes it.
                disposables.add(observer);
            }
        } else {
            showPopupWithoutRestrictions(cx, cy, view, article, forceToolsShow);
        }
    }

    /**
     * Builds the popup from the issue's data (config null), so article.issue must not be null.
     * Sets not expanded, full screen as the app configuration says, and tools not forced. Unless
     * forceToolsShow, radio is further narrowed, and text mode, its switch and the tools are
     * hidden.
     */
    public void showPopupWithoutRestrictions(int cx, int cy, View view, Article article,
            boolean forceToolsShow) {
        AppConfiguration configuration = AppContainer.getInstance().getAppConfiguration();

        SmartPopupWindow smartPopupWindow = createPopup(article, null);

        PopupConfig config = smartPopupWindow.config;
        // Audio is ANDed here because createPopup only does so for a config passed in.
        config.audioEnabled &= isRadioEnabled();
        config.expanded = false;
        config.fullScreen = configuration.articleConfig.fullScreen;
        config.forceTools = false;

        // Starts from the libraryItem field, not the issue's data: a field item without radio
        // support hides radio, otherwise the app configuration decides.
        if (libraryItem != null && !libraryItem.isRadioSupported()) {
            config.radioVisible = false;
        } else {
            config.radioVisible = configuration.articleConfig.radioEnabled;
        }

        if (!forceToolsShow) {
            // Each &= can only hide radio: visible true with hidesRadio true gives false, and an
            // issue without radio support does the same.
            config.radioVisible &= !ArticleToolsBlock.Rules.hidesRadio(article, config, configuration);

            if (article.issue.getIssueData() != null) {
                config.radioVisible &= article.issue.getIssueData().isRadioSupported();
            }

            config.textMode = false;
            config.textModeSwitch = false;
            config.toolsVisible = false;
        }

        smartPopupWindow.anchorView = view;
        smartPopupWindow.showWithDefaults(article, null, cx, cy,
                article.page == null ? 0 : article.page.number);
    }

    /**
     * Shows a popup for an IssueSource with no article. It uses the service field,
     * DefaultArticleActions rather than this presenter's handler, and no listener. It is not
     * expanded, not full screen, shows tools and is placed at 0,0 on page 0.
     */
    public void showPopupFromNotification(IssueSource source, View anchor) {
        PopupConfig config = PopupConfig.create(
                service, null);
        DefaultArticleActions actionHandler = new DefaultArticleActions();

        Activity activity = ActivityHelper.ActivityLauncher.getActivity(context);
        ServiceManager serviceManager = AppContainer.getInstance().getAppProvider();
        Service currentService = serviceManager.getCurrentService();

        DisplayMode displayMode = callbacks.getViewMode();

        SmartPopupWindow popup = new SmartPopupWindow(activity, displayMode, null, service,
                config);
        popup.actionHandler = actionHandler;
        this.popup = popup;
        popup.anchorView = anchor;

        popup.config.expanded = false;
        popup.config.fullScreen = false;
        popup.config.toolsVisible = true;
        popup.showWithDefaults(null, source, 0, 0, 0);
    }

    /**
     * Used once restrictions are known. Unlike the other paths, forceTools follows the caller.
     * Radio shows only if both the restrictions config and the app configuration allow it, e.g.
     * true and false gives hidden.
     */
    public void showPopupWithConfig(int cx, int cy, View view, Article article,
            PopupConfig config, boolean forceToolsShow) {
        SmartPopupWindow smartPopupWindow = createPopup(article, config);

        smartPopupWindow.config.expanded = false;
        smartPopupWindow.config.fullScreen = AppContainer.getInstance().getAppConfiguration().articleConfig.fullScreen;
        smartPopupWindow.config.forceTools = forceToolsShow;
        smartPopupWindow.config.radioVisible = config.radioVisible && AppContainer.getInstance().getAppConfiguration().articleConfig.radioEnabled;

        smartPopupWindow.anchorView = view;
        smartPopupWindow.showWithDefaults(article, null, cx, cy,
                article.page == null ? 0 : article.page.number);
    }

    /**
     * Opens the radio player on the article's issue, which reads its articles aloud. An article
     * without an issue, or a context without a router, opens nothing.
     */
    public void listen(Article article) {
        Issue issue = article.issue;
        RouterFragment router = ActivityHelper.ActivityLauncher.getRouter(context);
        if (issue == null || router == null) {
            return;
        }
        Bundle args = new Bundle();
        // The cid is the id's first four characters (year); fromJson puts the newspaper's name in cid.
        args.putString("issue_cid", issue.getYear());
        args.putString("issue_date", issue.getIssueDate());
        ActivityHelper navigator = AppContainer.getInstance().getNavigationController();
        // Adds the fragment factory's subscription fragment to the router, with the issue's year
        // under issue_cid and its date under issue_date.
        RouterFragment.addFragment(router, navigator.fragmentFactory.createSubscriptionFragment(args), false, null);
    }

    /**
     * Tracks the open with the ads framework, then asks navigation to open the article, passing an
     * AuthorizationListener built on this presenter.
     */
    public void openArticleInReader(Article article, String serviceName, boolean textView) {
        AppContainer.getInstance().adsFramework.trackArticleOpen(
                    ActivityHelper.ActivityLauncher.getActivity(context), article);

        AppContainer.getInstance()
                .getNavigationController().openArticle(
                        context, article, serviceName, textView, new AuthorizationListener(this));
    }

    /**
     * Supplied by the hosting screen. A popup reads getViewMode when it is built, showArticle
     * reads getSharedObject, and ArticlePopupActions forwards favourites, titles, page info and
     * attached views here.
     */
    public interface PopupCallbacks {
        Object getSharedObject();

        DisplayMode getViewMode();

        void attachArticleView(View view, Article article);

        void setTitle(String articleTitle);

        void applyPageInfo(SearchQuery searchQuery);

        void addToFavorites(Article article);

        void removeFromFavorites(Article article);
    }
}
