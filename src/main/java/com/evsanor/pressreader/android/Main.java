/*
 * Launch activity that hosts a main controller stack and a dialog controller stack, and takes the
 * app from cold start through server parameters, deep links, authorization and an optional splash
 * ad to the first view controller. onCreate reads server parameters from the launching URI or a
 * stored install deep link. It then handles the deep link at once (server override or offline), or
 * waits up to 10 seconds for the Branch callback before falling back to authorization.
 * startAuthorizedFlow is gated by the canStartActivity and permissionRequested flags, which
 * onPause, the timeouts and the callbacks change; the AuthDialogFlow listeners lead on to
 * showSplashScreen. openDeepLinkOrStart starts the data services and opens the pending intent or
 * the stored start controller, and every Rx subscription kept in disposables is cleared in
 * onDestroy.
 */
package com.evsanor.pressreader.android;

import app.news.client.core.features.account.tasks.PostLoginTask;
import app.news.client.core.controllers.BaseController;
import app.news.client.core.controllers.DialogRootController;
import app.news.client.core.controllers.MainRootController;
import navigation.ActivityHelper;
import app.news.client.core.BaseActivity;
import app.news.client.core.CatalogPanel;
import app.news.client.core.GrantPermissionClickListener;
import com.evsanor.arkansas.android.R;
import app.news.client.core.LibraryPanel;
import app.news.client.core.PermissionUtils;
import app.news.client.core.RemoveFilesClickListener;
import app.news.client.core.SplashFinishedRunnable;
import events.EventBus;
import app.news.client.core.services.AuthDialogFlow;
import app.news.client.core.services.AuthFlow;
import app.news.client.core.services.DeviceUtils;
import app.news.client.core.services.TaskRunner;
import app.news.client.core.services.events.NavigationChangedEvent;
import app.news.client.core.services.logging.AppLogger;
import app.news.client.core.services.mylibrary.MyLibraryItem;
import app.news.client.core.services.net.ServiceRequest;
import app.news.client.core.services.reporting.CrashReporter;
import app.news.client.core.services.settings.DeviceIdManager;
import app.news.client.core.services.settings.UserSettings;
import app.di2.AppContainer;
import app.news.client.core.deeplinks.DeepLinkParser;
import app.news.client.core.dialogs.LoadingDialog;
import a.c.a.j_2;
import a.c.a.k_2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import e.u.z;

import java.util.Hashtable;

public class Main extends BaseActivity {

    /**
     * Intent produced by a parsed deep link; openDeepLinkOrStart opens it and then nulls it, and
     * onCreate treats a non-null value as a reason not to shorten the splash.
     */
    public Intent pendingIntent;

    public ViewGroup viewControllerContainer;

    public LoadingDialog dialog;

    /**
     * Returned by getMainRouter; onCreate pushes a MainRootController onto it when j() is false.
     */
    public j_2 viewControllerStack;

    /**
     * Returned by getDialogRouter; its bottom entry is the DialogRootController pushed in
     * onCreate, so only entries above it count as open dialogs.
     */
    public j_2 dialogViewControllerStack;

    /**
     * Built once by initAuthorization, which returns early while this is non-null.
     */
    public AuthDialogFlow authorizationDialog;

    /**
     * Starts true so startAuthorizedFlow does nothing until onPause, the 10 second timeout, the
     * Branch callback, a deep-link callback or startActivityWithIntent sets it false.
     */
    public boolean canStartActivity = true;

    /**
     * True while READ_PHONE_STATE is being requested; blocks startAuthorizedFlow until
     * onPermissionsResult or activity result code 101 clears it.
     */
    public boolean permissionRequested;

    /**
     * When this and serverUrl are both non-empty, startAuthorizedFlow calls authorize with them
     * instead of start.
     */
    public String pendingUser;

    /**
     * Minimum splash time in milliseconds, measured from startTime. It is static, so the 0 written
     * by onCreate for returning users also applies to later instances in the same process.
     */
    public static int DEFAULT_SPLASH_DELAY = 4000;

    /**
     * False until the first onSplashFinished; only that first call is delayed.
     */
    public boolean hasWaitedForSplash;

    /**
     * Guard that stops showSplashScreen from starting a second ad load; SplashAdLoadRunnable or
     * SplashTimerTaskRunnable clears it before continuing.
     */
    public boolean isSplashLoading;

    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Fallback posted in onCreate that opens the authorization flow if the Branch callback has not
     * arrived within 10 seconds; the callback and onPause remove it.
     */
    public Runnable dialogTimeoutTask;

    /**
     * Delayed open of the start controller posted by openStartViewController; onPause removes it
     * and clears it.
     */
    public Runnable viewControllerTimeoutTask;

    /**
     * Set by onPause and cleared by onResume; while true, splash screens and controller opens are
     * skipped.
     */
    public boolean isPaused;

    /**
     * Set in onCreate only on the path that keeps the full splash delay; openStartViewController
     * subtracts it from the current time.
     */
    public long startTime;

    public Handler handler = new Handler();

    /**
     * Deep link to resolve after authorization; it comes from the launching intent or from the
     * Branch callback.
     */
    public Uri deepLinkUri;

    /**
     * Server URL taken from a launch link without credentials. While non-empty, it blocks the
     * splash shortcut and routes startup through authorization against that server.
     */
    public String serverOverride;

    /**
     * Connectivity subscription created in onResume and disposed in onPause.
     */
    public io.reactivex.disposables.Disposable resumeSubscription;
    public String serverUrl;

    /**
     * With splash ads enabled and a connection, SplashAdTask loads the ad in the background, and
     * the splash runnables later clear isSplashLoading and call openDeepLinkOrStart. Otherwise
     * this continues synchronously.
     */
    public void showSplashScreen() {
        if (isSplashLoading) return;
        isSplashLoading = true;
        if (AppContainer.instance.getConfig().splashAdsEnabled && DeviceUtils.isConnected()) {
            TaskRunner.instance.execute(new SplashAdTask(this, "Main -> Load splash screen advertisement"));
            return;

        }

        isSplashLoading = false;
        openDeepLinkOrStart();
    }

    @Override
    public void onPermissionsResult(Hashtable<String, Integer> results) {
        // The top controller sees the results first, whichever permissions they contain.
        BaseController cont = getTopViewController();
        if (cont != null) {
            cont.onPermissionsResult(results);
        }

        if (results.containsKey(Manifest.permission.READ_PHONE_STATE)) {
            // Still denied: a non-cancelable dialog offers to grant again or remove files. The
            // method returns before permissionRequested is cleared, so authorization stays
            // blocked.
            if (!PermissionUtils.hasPermissions(new String[]{Manifest.permission.READ_PHONE_STATE})) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.imei_required));
                builder.setPositiveButton(R.string.grant_permission, new GrantPermissionClickListener(this));
                builder.setNegativeButton(getString(R.string.remove_files), new RemoveFilesClickListener(this));
                builder.setCancelable(false);
                builder.show();
                return;
            } else {
                // Granted: clears the cached id and algorithm, saves them, and then calls reset on
                // the manager.
                DeviceIdManager setting = AppContainer.instance.deviceIdManager;
                setting.cachedId = null;
                setting.algorithm = 0;
                setting.save();
                setting = AppContainer.instance.deviceIdManager;
                setting.reset();
            }
        }
        // Unblocks and retries authorization, which now passes the permission check.
        permissionRequested = false;
        startAuthorizedFlow();
    }

    public final void dismissDialog() {
        if (dialog != null) {
            // The listener is removed before dismissing so the dismissal does not fire it.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    public final ActivityHelper getViewControllerManager() {
        return AppContainer.instance.activityHelper;
    }

    public final BaseController getTopViewController() {
        int cnt = dialogViewControllerStack.c();
        // A count of 1 means only the dialog root is present, so the main stack's top entry is
        // used instead; with both stacks empty the result is null.
        if (cnt > 1) {
            return (BaseController) dialogViewControllerStack.b().get(cnt - 1).a_5;
        }

        cnt = viewControllerStack.c();
        if (cnt > 0) {
            return (BaseController) viewControllerStack.b().get(cnt - 1).a_5;
        }
        return null;
    }

    /**
     * Works through pending action URLs one at a time. The first Action item with a URL is removed
     * before its parse starts, and both success and failure re-enter this method, so each item is
     * parsed once and the loop ends when none remain.
     */
    public void openDeepLinkOrStart() {
        try {
            for (ServiceRequest.PendingItem item : ServiceRequest.getPendingItems()) {
                if (ServiceRequest.PendingItem.Type.Action == item.type) {
                    if (!TextUtils.isEmpty(item.url)) {
                        ServiceRequest.removePendingItem(item);
                        disposables.add(DeepLinkParser
                                .parse(Uri.parse(item.url))
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(deepLinkResult -> {
                                    pendingIntent = (Intent) deepLinkResult.intent;
                                    openDeepLinkOrStart();
                                }, ex -> {
                                    openDeepLinkOrStart();
                                }));
                        // Startup waits for the asynchronous parse; the re-entry above finishes
                        // it.
                        return;
                    }
                }
            }
        } catch (Throwable ex) {
            // A failure while scanning pending items is printed and startup continues without
            // them.
            ex.printStackTrace();
        }

        // Download, catalog and library services start only after every pending action has been
        // resolved.
        AppContainer.instance.getDownloadService().start();
        AppContainer.instance.getCatalogService().load();
        AppContainer.instance.getMyLibrary().load(false);
        if (pendingIntent != null) {
            AppContainer.instance.activityHelper.openViewController(viewControllerStack, pendingIntent.getStringExtra("forceOpenViewController"), pendingIntent);
            // Nulled so a later re-entry does not open the same intent again.
            pendingIntent = null;
        } else {
            openStartViewController();
        }
    }

    /**
     * Creates the authorization dialog flow once and wires its outcomes. Validation and skipping
     * lead to handleDeepLink and the splash, authorization leads to a catalog update and
     * onSplashFinished, and cancel or dismissal finish the activity.
     */
    public final void initAuthorization() {
        if (authorizationDialog != null) {
            return;
        }

        authorizationDialog = new AuthDialogFlow(this, true) {
            @Override
            public void openServerSettings(String serverUrl) {
                Bundle data = new Bundle();
                data.putString("SERVER_URL", serverUrl);
                // The server settings controller goes onto the dialog stack with the URL under
                // SERVER_URL.
                Main.this.getDialogRouter().a(new k_2(Main.this.getViewControllerManager().createServerController(data)));
            }

            @Override
            public void onDismissed() {
                Main.this.finish();
                super.onDismissed();
            }

            @Override
            public boolean trySkip() {
                return tryShowSplash();
            }

            // Skips the login UI only without a server override, and only when authorization is
            // optional or at least one account exists. It shows the splash in that case and
            // returns true.
            public final boolean tryShowSplash() {
                if (!TextUtils.isEmpty(serverOverride))
                    return false;
                if (AppContainer.instance.getConfig().authConfig.isOptional || AppContainer.instance.getAccountService().getAccountCount() != 0) {
                    showSplashScreen();
                    return true;
                }
                return false;
            }

            @Override
            public void onAuthorizationFailed(boolean cancelled, String message) {
                // A failed or cancelled authorization still goes to the splash when skipping is
                // allowed; otherwise the base flow handles it.
                if (!tryShowSplash())
                    super.onAuthorizationFailed(cancelled, message);
            }
        };
        if (!TextUtils.isEmpty(serverOverride))
            authorizationDialog.serverUrl = serverOverride;
        authorizationDialog.authorizedListener = new AuthFlow.OnAuthorizedListener() {
            @Override
            public void onAuthorized() {
                // Waits for a forced catalog update to complete on the main thread before
                // finishing the splash.
                disposables.add(AppContainer.instance.getCatalogService()
                        .update(true)
                        .c()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(() -> onSplashFinished()));
            }
        };
        authorizationDialog.validatedListener = new AuthDialogFlow.OnValidatedListener() {
            @Override
            public void onValidated(boolean isValide) {
                handleDeepLink(deepLinkUri, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        UserSettings setting = AppContainer.instance.getUserSettings();
                        // Picks a start panel only for a user with no saved choice: config value 0
                        // selects Newsfeed, 1 LibraryPanel and 2 CatalogPanel, and any other value
                        // leaves the choice unset.
                        if (!setting.prefs.contains("user_start_activity")) {
                            int panelId = AppContainer.instance.getConfig().getInt(R.string.default_app_panel_newuser, "default_app_panel_newuser");
                            switch (panelId) {
                                case 0:
                                    setting.setStartActivity(Newsfeed.class.getName(), false);
                                    break;
                                case 1:
                                    setting.setStartActivity(LibraryPanel.class.getName(), false);
                                    break;
                                case 2:
                                    setting.setStartActivity(CatalogPanel.class.getName(), false);
                                    break;
                            }
                        }
                        // A paused activity skips the splash; onResume runs startAuthorizedFlow
                        // again.
                        if (!isPaused) {
                            showSplashScreen();
                        }
                    }
                });
                new PostLoginTask(null).build().d();
            };
        };

        authorizationDialog.skippedListener = new AuthFlow.OnSkippedListener() {
            @Override
            public void onSkipped() {
                handleDeepLink(deepLinkUri, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        if (!isPaused) {
                            showSplashScreen();
                        }
                    }
                });
            }
        };

        authorizationDialog.cancelListener = new AuthFlow.OnCancelListener() {
            @Override
            public void onCancel() {
                Main.this.finish();
            }
        };
        authorizationDialog.message = getResources().getString(R.string.dlg_authorization_required);
    }

    public final void startAuthorizedFlow() {
        if (canStartActivity || permissionRequested) {
            return;
        }
        dismissDialog();
        // READ_PHONE_STATE is requested only when the stored device id algorithm is 1 (the current
        // field is the default), the device has telephony and the permission is missing.
        if (AppContainer.instance.deviceIdManager.storage.prefs.getInt("DeviceId.Algorithm", AppContainer.instance.deviceIdManager.algorithm) == 1 && getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) && !PermissionUtils.hasPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}) ) {
            permissionRequested = true;
            requestPermission(Manifest.permission.READ_PHONE_STATE);
        }
        else {
            initAuthorization();
            // Both values non-empty lead to a direct authorize with the current device id;
            // otherwise the dialog flow starts normally.
            if (!TextUtils.isEmpty(pendingUser) && !TextUtils.isEmpty(serverUrl)){
                authorizationDialog.authorize(pendingUser, serverUrl, AppContainer.instance.deviceIdManager.deviceId);
            } else {
                authorizationDialog.start();
            }
        }
    }
    @Override
    public void handleActivityResult(int code, int result, Intent data) {
        // Routes results from BaseActivity into onActivityResult so the top controller and
        // permission handling see them.
        onActivityResult(code, result, data);
    }

    public void onSplashFinished() throws Exception {
        dismissDialog();
        z.c();
        Handler handler = z.p;
        // The first call waits min(3000, 2 × DEFAULT_SPLASH_DELAY): 3000 ms with the default 4000,
        // or 0 after onCreate set the delay to 0 for a returning user. Later calls post with no
        // delay.
        if (hasWaitedForSplash)
            handler.postDelayed(new SplashFinishedRunnable(this), 0);
        else {
            handler.postDelayed(new SplashFinishedRunnable(this), Math.min(3000, DEFAULT_SPLASH_DELAY * 2));
        }
        hasWaitedForSplash = true;
    }

    public final void openStartViewController() {
        Intent intent = new Intent();

        ActivityHelper vcm = AppContainer.instance.activityHelper;

        // Offline, the library is opened without consulting the saved start choice.
        if (!DeviceUtils.isConnected()) {
            vcm.getLibraryName();
            intent.putExtra("forceOpenViewController", "");
        } else {
            String startViewControllerfull = AppContainer.instance.getUserSettings().getStartActivity();
            String startViewController = startViewControllerfull;
            String startFilter = "";
            // The saved choice is "ClassName|Filter", split at the last '|'. For example,
            // "x.LibraryPanel|Daily" gives the class "x.LibraryPanel" and the filter "Daily".
            if (startViewControllerfull != null && startViewControllerfull.contains("|")) {
                startFilter = startViewControllerfull.substring(startViewControllerfull.lastIndexOf("|") + 1);
                startViewController = startViewControllerfull.substring(0, startViewControllerfull.lastIndexOf("|"));
            }
            if (Newsfeed.class.getName().equals(startViewController)) {
                vcm.getNewsfeedName();
                startViewController = "" + startFilter;
            }
            else
            if (LibraryPanel.class.getName().equals(startViewController)) {
                vcm.getLibraryName();
                startViewController = "" + startFilter;
            } else
            if (CatalogPanel.class.getName().equals(startViewController)) {
                vcm.getCatalogName();
                startViewController = "" + startFilter;
            } else
                startViewController = null;

            if (!TextUtils.isEmpty(startViewController)) {
                try {
                    applyStartViewController(startViewController, intent);
                    // Extras from the launching intent are copied over the start choice and can
                    // override forceOpenViewController.
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                    String forceOpen = intent.getStringExtra("forceOpenViewController");
                    vcm.getNewsfeedName();
                    if (forceOpen.equals("")) {
                        // While onboarding is active or the news feed is disabled, the extra is
                        // overwritten.
                        if (AppContainer.instance.getOnboarding().isActive() || !AppContainer.instance.getConfig().newsfeedConfig.enabled) {
                            intent.putExtra("forceOpenViewController", "");
                        }
                    }
                    if (intent.getStringExtra("forceOpenViewController").equals("")) {
                        // Counts library items that are not hidden; with zero such items the extra
                        // is overwritten.
                        int nm = 0;
                        for (MyLibraryItem pub : AppContainer.instance.getMyLibrary().getItems()) {
                            if (!pub.isHidden)
                                nm++;
                        }
                        if (nm == 0) {
                            intent.putExtra("forceOpenViewController", "");
                        }
                    }
                } catch (Throwable ex) {
                    // Any failure while applying the saved choice is printed, and the empty-extra
                    // fallback below still picks a controller.
                    ex.printStackTrace();
                }
            }

            // Fallback applied both offline and when nothing above set a non-empty controller.
            if (TextUtils.isEmpty(intent.getStringExtra("forceOpenViewController"))) {
                vcm.getLibraryName();
                intent.putExtra("forceOpenViewController", "");
            }
        }
        long timePassed = System.currentTimeMillis() - startTime;
        String startExtra = intent.getStringExtra("forceOpenViewController");
        vcm.getNewsfeedName();
        startExtra.equals("");
        // Cancels a previously scheduled open so at most one delayed open is pending.
        handler.removeCallbacks(viewControllerTimeoutTask);
        viewControllerTimeoutTask = null;
        // Keeps the splash visible until DEFAULT_SPLASH_DELAY has passed. For example, 1500 ms
        // after startTime with a delay of 4000, the progress bar is hidden and the open is posted
        // 2500 ms later with closeActivity false.
        if (timePassed < DEFAULT_SPLASH_DELAY) {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            viewControllerTimeoutTask = () -> startActivityWithIntent(intent, false);
            handler.postDelayed(viewControllerTimeoutTask, DEFAULT_SPLASH_DELAY - timePassed);
        } else {
            startActivityWithIntent(intent, true);
        }
    }

    public final void startActivityWithIntent(Intent intent, boolean closeActivity) {
        // Opens only on a live, resumed activity, and falls back to the default controller when
        // the named one fails to open.
        if (!isFinishing() && !isPaused) {
            try {
                AppContainer.instance.activityHelper.openViewController(viewControllerStack, intent.getStringExtra("forceOpenViewController"), intent);
            } catch (Exception ex) {
                AppContainer.instance.activityHelper.openDefault(viewControllerStack);
            }
        } else {
            // An immediate open that could not run clears canStartActivity, so the next onResume
            // restarts the authorization flow.
            if (closeActivity)
                canStartActivity = false;
        }
    }

    @SuppressLint("CheckResult")
    public final void handleDeepLink(Uri uri, io.reactivex.functions.Action callback)
    {
        // A stored access token is exchanged for a sign-in first. When the sign-in completes, the
        // token is removed and this method runs again, and only then is the URI handled.
        if (AppContainer.instance.getUserSettings().prefs.contains("radiantAccessToken")) {
            DeepLinkParser.signIn(AppContainer.instance.getUserSettings().prefs.getString("radiantAccessToken", null))
                    .c()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        AppContainer.instance.getUserSettings().prefs.edit().remove("radiantAccessToken").apply();
                        handleDeepLink(uri, callback);
                    });
            return;
        }

        if (uri != null) {
            try {
                disposables.add(DeepLinkParser
                        .parse(uri)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(deepLinkResult -> {
                            // Success and failure both clear the launch intent's data before
                            // running the callback, so the same link is not read from the intent
                            // again.
                            getIntent().setData(null);
                            pendingIntent = (Intent) deepLinkResult.intent;
                            callback.run();
                        }, ex -> {
                            AppLogger.instance.error("readDeepLinkCommand", ex);
                            getIntent().setData(null);
                            callback.run();
                        }));
                // Returns so the callback runs only from the asynchronous result, never twice.
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            // Reached with no URI or when starting the parse threw; exceptions from the callback
            // are logged, not propagated.
            callback.run();
        } catch (Exception ex) {
            AppLogger.instance.error("readDeepLinkCommand", ex);
        }
    }

    @Override
    public void close(View button) {
        // A close button behaves exactly like the back key.
        onBackPressed();
    }

    @Override
    public j_2 getMainRouter() {
        return viewControllerStack;
    }

    @Override
    public j_2 getDialogRouter() {
        return dialogViewControllerStack;
    }

    @Override
    public void onActivityResult(int code, int result, Intent data) {
        BaseController vc = getTopViewController();
        if (vc != null) {
            // The top controller gets every result before this activity handles its own codes.
            vc.a(code, result, data);
        }

        switch (code) {
            case 100:
                break;
            case 101:
                // Code 101 ends a permission request and unblocks startAuthorizedFlow; code 100
                // needs no handling here.
                permissionRequested = false;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        boolean b = true;
        // The dialog stack is asked first through i() only when it holds more than its root. When
        // that returns false, or no dialog is open, the main stack is asked. If it also returns
        // false, the activity's default back handling runs.
        if (dialogViewControllerStack.c() > 1) {
            b = !dialogViewControllerStack.i();
        }

        if (b) {
            if (!viewControllerStack.i())
                super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every controller on both stacks receives the new configuration, not only the visible
        // ones.
        notifyConfigurationChanged(viewControllerStack, newConfig);
        notifyConfigurationChanged(dialogViewControllerStack, newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        viewControllerContainer = (ViewGroup) findViewById(R.id.viewcontroller_container);
        viewControllerStack = z.a(this, viewControllerContainer, savedInstanceState);
        if (!viewControllerStack.j()) {
            j_2 stack = viewControllerStack;
            MainRootController cont = new MainRootController();
            stack.c(new k_2(cont));
        }

        dialogViewControllerStack = z.a(this, (ViewGroup) findViewById(R.id.dialog_viewcontroller_container), savedInstanceState);
        if (!dialogViewControllerStack.j()) {
            j_2 stack = dialogViewControllerStack;
            DialogRootController cont = new DialogRootController();
            stack.c(new k_2(cont));
        }

        // A non-empty forceOpenViewController extra opens that controller directly and returns,
        // skipping navigation setup, deep links, authorization and the splash.
        if (null != getIntent() && null != getIntent().getExtras()) {
            String startVC = getIntent().getExtras().getString("forceOpenViewController", "");
            if (startVC.length() > 0) {
                AppLogger.instance.info("Main", "Open to start view controller: " + startVC);
                AppContainer.instance.activityHelper.openViewController(viewControllerStack, startVC, getIntent());
                return;
            } else {
                AppLogger.instance.info("Main", "Open as activity");
            }
        }

        AppContainer.instance.analytics.trackScreen("/newsstand");

        ViewGroup menu = (ViewGroup) findViewById(R.id.navigation_bar);
        AppContainer.instance.activityHelper.setupNavigation(viewControllerStack, dialogViewControllerStack, this, menu);

        Uri intentData = getIntent().getData();
        AppLogger.instance.debug("DeepLink", "getIntent: " + (intentData != null ? intentData.buildUpon().clearQuery().build() : null));
        // The launching VIEW link is read for server parameters; its data is cleared only when it
        // carried them.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            if (parseOfflineParams(data)) {
                getIntent().setData(null); // reset server params
            }

        } else if (AppContainer.instance.getUserSettings().prefs.contains("installDeepLink")) {
            String deepLink = AppContainer.instance.getUserSettings().prefs.getString("installDeepLink", null);
            try {
                Uri deepLinkUri = Uri.parse(deepLink);
                if (parseOfflineParams(deepLinkUri)) {
                    AppContainer.instance.getUserSettings().prefs.edit().remove("installDeepLink").apply();
                }
            } catch (Throwable ex) {
                AppLogger.instance.error("readDeepLinkCommand", ex);
            }
        }

        // A returning user with accounts, no pending intent and no server override gets no splash
        // delay and a background catalog refresh. Everyone else has the splash timed from now.
        if (pendingIntent == null && TextUtils.isEmpty(serverOverride)
                && !AppContainer.instance.getAccountService().getAccounts().isEmpty()) {
            DEFAULT_SPLASH_DELAY = 0;
            AppContainer.instance.getCatalogService().update(true).c().d();
        } else {
            startTime = System.currentTimeMillis();
        }

        // With a server override or no connection, the launching link is handled directly without
        // waiting for Branch.
        if (!TextUtils.isEmpty(serverOverride) || !DeviceUtils.isConnected()) {
            if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null) {
                deepLinkUri = getIntent().getData();
            }

            handleDeepLink(deepLinkUri, () -> {
                if (pendingIntent == null && TextUtils.isEmpty(serverOverride) && !AppContainer.instance.getAccountService().getAccounts().isEmpty()) {
                    openDeepLinkOrStart();
                } else {
                    canStartActivity = false;
                    startAuthorizedFlow();
                }
            });
        } else {
            // If Branch never answers, authorization starts after 10 seconds.
            dialogTimeoutTask = () -> {
                canStartActivity = false;
                startAuthorizedFlow();
            };

            handler.postDelayed(dialogTimeoutTask, 10000);

            // set up the Branch singleton on first use
            Context applicationContext = getApplicationContext();
            // The key comes from the saved value unless it is missing or "bnc_no_value". The next
            // source is the io.branch.apiKey string resource, and the placeholder "bnc_no_value"
            // is used last with a warning.
            if (h.a.b.d_2.D == null) {
                h.a.b.d_2.D = new h.a.b.d_2(applicationContext.getApplicationContext());
                String savedKey;
                if (TextUtils.isEmpty(null)) {
                    savedKey = h.a.b.d_2.D.d.a(true);
                } else {
                    savedKey = null;
                }
                boolean keyChanged;
                if (savedKey != null && !savedKey.equalsIgnoreCase("bnc_no_value")) {
                    keyChanged = h.a.b.d_2.D.d.f(savedKey);
                } else {
                    String branchKey = null;
                    try {
                        Resources resources = applicationContext.getResources();
                        branchKey = resources.getString(resources.getIdentifier("io.branch.apiKey", "string",
                                applicationContext.getPackageName()));
                    } catch (Exception ignored) {}
                    if (!TextUtils.isEmpty(branchKey)) {
                        keyChanged = h.a.b.d_2.D.d.f(branchKey);
                    } else {
                        Log.i("BranchSDK",
                                "Branch Warning: Please enter your branch_key in your project's Manifest file!");
                        keyChanged = h.a.b.d_2.D.d.f("bnc_no_value");
                    }
                }
                // When the key setter returns true, k is cleared and h_4.a() is called.
                if (keyChanged) {
                    h.a.b.d_2.D.k.clear();
                    h.a.b.d_2.D.h_4.a();
                }
                h.a.b.d_2.D.f = applicationContext.getApplicationContext();
                if (applicationContext instanceof Application) {
                    h.a.b.d_2.E = true;
                    h.a.b.d_2.D.a((Application) applicationContext);
                }
            }
            h.a.b.d_2 branch = h.a.b.d_2.D;
            h.a.b.d_2.d_3 branchCallback = (json, error) -> {
                // The callback cancels the 10 second fallback so authorization does not also start
                // from the timeout.
                handler.removeCallbacks(dialogTimeoutTask);
                if (error != null) {
                    AppLogger.instance.debug("DeepLink", "Branch error: " + error.a_5);
                } else {
                    AppLogger.instance.info("DeepLink", "Branch provided: " + json.toString());
                }

                String prLink = null;
                // Takes the first key present in this order: +non_branch_link, pr_link,
                // $deeplink_path, $canonical_url, ~referring_link.
                if (json != null) {
                    if (json.has("+non_branch_link")) {
                        prLink = json.optString("+non_branch_link");
                    } else if (json.has("pr_link")) {
                        prLink = json.optString("pr_link");
                    } else if (json.has("$deeplink_path")) {
                        prLink = json.optString("$deeplink_path");
                    } else if (json.has("$canonical_url")) {
                        prLink = json.optString("$canonical_url");
                    } else if (json.has("~referring_link")) {
                        prLink = json.optString("~referring_link");
                    }
                }

                if (!TextUtils.isEmpty(prLink)) {
                    try {
                        if (prLink.contains("://"))
                            deepLinkUri = Uri.parse(prLink);
                        else
                            deepLinkUri = Uri.parse(Main.this.getString(R.string.scheme) + "://" + Main.this.getString(R.string.deeplink_host) + "/" + prLink);
                    } catch (Exception ex) {
                        // On a malformed link, deepLinkUri keeps its earlier value and startup
                        // continues.
                        AppLogger.instance.error("DeepLink", ex);
                        ((CrashReporter) AppContainer.instance.errorReporter).report(ex);
                    }
                }

                // With no accounts, startup goes to the authorization flow, which handles
                // deepLinkUri after validation. Otherwise the link is handled now, the catalog is
                // refreshed and the start controller is opened.
                if (AppContainer.instance.getAccountService().getAccounts().isEmpty()) {
                    canStartActivity = false;
                    startAuthorizedFlow();
                } else {
                    handleDeepLink(deepLinkUri, () -> {
                        AppContainer.instance.getCatalogService().update(true).c().d();
                        openDeepLinkOrStart();
                    });
                }
            };
            branch.a(getIntent().getData(), this);
            branch.a(branchCallback, this);
        }

        // Each navigation change redraws the navigation bar from both stacks unless the activity
        // is finishing.
        disposables.add(EventBus.Holder.instance.listen(NavigationChangedEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(event -> {
            if (!isFinishing()) {
                ViewGroup menuManager = (ViewGroup) findViewById(R.id.navigation_bar);

                AppContainer.instance.activityHelper.updateNavigation(viewControllerStack, dialogViewControllerStack, menuManager);
            }
        }));
    }

    @Override
    public void onDestroy() {
        // Disposing the subscriptions stops deep-link, catalog and navigation callbacks from
        // reaching a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Only replaces the intent; later reads through getIntent() see the new one.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        // Pending delayed opens and the 10 second fallback are cancelled so nothing starts while
        // the activity is paused.
        handler.removeCallbacks(viewControllerTimeoutTask);
        handler.removeCallbacks(dialogTimeoutTask);
        viewControllerTimeoutTask = null;
        if (resumeSubscription != null) {
            resumeSubscription.dispose();
        }
        isPaused = true;
        // Clearing this gate lets onResume run startAuthorizedFlow.
        canStartActivity = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every connectivity event that finds a connection retries startAuthorizedFlow, which its
        // flags keep from running twice.
        resumeSubscription = DeviceUtils.observeConnectivity(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object e) throws Exception {
                if (DeviceUtils.isConnected()) {
                    startAuthorizedFlow();
                }
            }
        });

        isPaused = false;
        // Runs the authorization flow on resume, but only after the gate has been cleared by a
        // pause or a callback.
        startAuthorizedFlow();
    }

    /**
     * Writes the forceOpenViewController extra and, when the name has a '|' suffix, a
     * NewspaperFilter built from that suffix under the filter key. openStartViewController calls
     * it inside a try that prints any failure.
     */
    public void applyStartViewController(String startViewController, Intent intent)
            throws ClassNotFoundException {
        boolean handled = false;
        ActivityHelper vcm = AppContainer.instance.activityHelper;

        if (startViewController != null) {
            vcm.getLibraryName();
            if (startViewController.equals(""))
                handled = true;
            if (startViewController.equals("")
                    || startViewController.equals(""))
                handled = true;
        } else
            handled = false;

        if (handled) {
            intent.putExtra("forceOpenViewController", startViewController);
        } else {
            vcm.getCatalogName();
            if (startViewController.startsWith("")) {
                intent.putExtra("forceOpenViewController", "");
                if (startViewController.contains("|")) {
                    String filterName = startViewController.substring(
                            startViewController.lastIndexOf("|") + 1);
                    NewspaperFilter filter = new NewspaperFilter(
                            NewspaperFilter.Type.valueOf(filterName), 0);
                    intent.putExtra("filter", filter);
                }
            } else {
                intent.putExtra("forceOpenViewController", "");
            }
        }
    }


    public final boolean parseOfflineParams(Uri uri) {
        AppLogger.instance.info("DeepLink", "parseOfflineParams " + uri.buildUpon().clearQuery().build());
        Uri data = uri;
        String path = data.getPath();
        String scheme = data.getScheme();
        String host = data.getHost();

        // Returns true for the register-offline-server path or any non-empty server parameter,
        // even when the server is then rejected. Callers use that result to clear the link.
        if ("register-offline-server".equalsIgnoreCase(path) || !TextUtils.isEmpty(data.getQueryParameter("server"))) {
            String server = data.getQueryParameter("server");
            if ("true".equalsIgnoreCase(AppContainer.instance.getContext().getString(R.string.allow_change_server_url)) && !TextUtils.isEmpty(server)) {
                server = server.toLowerCase().trim();
                if (server.startsWith("http://") || server.startsWith("https://")) {
                    String username = data.getQueryParameter("user-name");
                    String password = data.getQueryParameter("password");
                    // With neither user-name nor password, the server becomes serverOverride for
                    // the authorization flow. If either is present, all three go to the server
                    // controller on the dialog stack.
                    if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
                        serverOverride = server;
                    } else {
                        Bundle b = new Bundle();
                        b.putString("username", username);
                        b.putString("password", password);
                        b.putString("SERVER_URL", server);
                        getDialogRouter().a(new k_2(AppContainer.instance.activityHelper.createServerController(b)));
                    }
                }
            }

            return true;
        }

        return false;
    }

    public final void notifyConfigurationChanged(j_2 stack,
                                            Configuration newConfig) {
        // Entries whose controller is not a BaseController are skipped.
        for (k_2 container : stack.b()) {
            a.c.a.c cont = container.a_5;
            if (cont instanceof BaseController) {
                ((BaseController) cont).applyConfiguration(newConfig);
            }
        }
    }
}
