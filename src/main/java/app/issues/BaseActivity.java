/*
 * Base screen that keeps the window awake while the reader is active and drops that after an idle
 * timeout counted from the last touch or key press; it also puts a mobile-data prompt in front of
 * large downloads. Idle state is shared between keepScreenOn, lastInteractionTime and
 * idleTimeoutRunnable, which runs on the HandlerHolder handler; setKeepScreenOn arms it and the
 * runnable re-arms itself. onCreate registers an ActivityTracker and may subscribe to Empty
 * events. onStart and onStop count started screens in AppInstallTracker to record first run,
 * background state and long sessions. onPause dismisses the prompt and releases the screen, and
 * onResume reapplies keep-on.
 */
package app.issues;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.NewspaperView;

import utils.AccountUtils;
import analytics.Analytics2;
import app.common.AppInstallTracker;
import app.common.NetworkUtils;
import app.di.providers.AppSettings;
import app.di2.AppContainer;
import app.issue.parse.MyLibraryItem;
import events.EventBus;
import app.threading.HandlerHolder;
import logging.Logger2;
import preferences.PreferenceUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class BaseActivity extends AppCompatActivity {
    /**
     * Written by ActivityTracker whenever any activity in the app resumes, so it holds the most
     * recently resumed screen's class, not necessarily this one's.
     */
    public static Class lastResumedActivityClass;
    /**
     * Mirrors whether the keep-on window flag is currently set; setKeepScreenOn compares against
     * it, so repeated calls with the same value do nothing.
     */
    public boolean keepScreenOn;
    public Disposable subscription;
    /**
     * Milliseconds of the last touch or key press, restamped by resetIdleTimer; it starts at
     * construction time.
     */
    public long lastInteractionTime = System.currentTimeMillis();
    // Drops the keep-screen-on flag once the idle timeout has passed since the last interaction.
    public final Runnable idleTimeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            BaseActivity baseActivity = BaseActivity.this;
            // An idle timeout of 0 means no limit, so nothing is checked or rescheduled and the
            // flag is left as it is.
            if (!baseActivity.isFinishing() && baseActivity.getIdleTimeout() > 0) {
                HandlerHolder.ensure();
                // Removing any queued copy first keeps at most one run pending after this one.
                HandlerHolder.handler.removeCallbacks(baseActivity.idleTimeoutRunnable);
                // Example: lastInteractionTime 10000, timeout 60000, now 70000 gives 60000 >=
                // 60000, so the flag is dropped and no further run is posted.
                if (Math.abs(System.currentTimeMillis() - baseActivity.lastInteractionTime) >= baseActivity.getIdleTimeout()) {
                    baseActivity.setKeepScreenOn(false);
                    return;
                }
                HandlerHolder.ensure();
                Handler handler = HandlerHolder.handler;
                Runnable runnable = baseActivity.idleTimeoutRunnable;
                // Otherwise the run is rescheduled for the time still left, at least 1 ms; with
                // the values above and now 40000 it is posted 30000 ms later.
                handler.postDelayed(runnable, Math.max(1, (baseActivity.lastInteractionTime + baseActivity.getIdleTimeout()) - System.currentTimeMillis()));
            }
        }
    };
    /**
     * True between onPause and onResume; while it is set, runAfterWifiCheck skips the prompt and
     * runs the action directly.
     */
    public boolean paused;
    /**
     * The download prompt last built; it is dismissed and set to null in onPause and before a new
     * prompt is made.
     */
    public AlertDialog wifiDialog;

    public final void setKeepScreenOn(boolean keepOn) {
        // When the state is unchanged nothing happens, so a pending idle run stays queued.
        if (keepOn != this.keepScreenOn) {
            this.keepScreenOn = keepOn;
            HandlerHolder.ensure();
            Handler handler = HandlerHolder.handler;
            Runnable runnable = this.idleTimeoutRunnable;
            // Every change cancels the pending idle run and clears the flag; the flag is added
            // again only for keepOn.
            handler.removeCallbacks(runnable);
            getWindow().clearFlags(128);
            if (keepOn) {
                getWindow().addFlags(128);
                // When the configuration forces the screen on, no idle run is posted, so the flag
                // stays set until setKeepScreenOn(false), for example from onPause.
                if (!AppContainer.getInstance().getAppConfiguration().reader.keepScreenOn) {
                    HandlerHolder.ensure();
                    handler = HandlerHolder.handler;
                    runnable = this.idleTimeoutRunnable;
                    handler.postDelayed(runnable, Math.max(1, (this.lastInteractionTime + getIdleTimeout()) - System.currentTimeMillis()));
                }
            }
        }
    }

    // Asks before a large download over mobile data; otherwise runs the action right away.
    public final void runAfterWifiCheck(Runnable runnable, MyLibraryItem libraryItem) {
        // The prompt needs all of these: not finishing, not paused, a listener, no prompt already
        // showing, the check enabled, a connected mobile network, cellular allowed and not yet confirmed.
        // In every other case the runnable runs at once, even while paused.
        if (!isFinishing() && !this.paused && libraryItem != null) {
            Dialog dialog = this.wifiDialog;
            if (dialog == null || !dialog.isShowing()) {
                // A prompt that exists but no longer shows is dismissed and dropped before a fresh
                // one may be built.
                AppCompatDialog appCompatDialog = this.wifiDialog;
                if (appCompatDialog != null) {
                    appCompatDialog.dismiss();
                    this.wifiDialog = null;
                }
                if (!AppContainer.getInstance().getAppConfiguration().downloads.wifiCheckDisabled) {
                    NetworkInfo networkInfo = ((ConnectivityManager) getSystemService("connectivity")).getNetworkInfo(0);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        AppContainer.getInstance().getSubscriptionProvider().getClass();
                        // The item's cellularAllowed is set by the positive button in
                        // DownloadConfirmListener, so an item that was confirmed once is not asked
                        // about again.
                        if (NetworkUtils.isCellularDownloadAllowed() && !libraryItem.cellularAllowed) {
                            ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.Theme_Pressreader);
                            View inflate = LayoutInflater.from(wrapper).inflate(R.layout.download_using_wifi_only, null);
                            CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.checkbox);
                            // The checkbox starts at the stored wifi-only setting; on Proceed,
                            // DownloadConfirmListener saves its state and then runs the action.
                            checkBox.setChecked(AppContainer.getInstance().getSubscriptionProvider().isWifiOnly());
                            AlertDialog.Builder builder = new AlertDialog.Builder(wrapper, R.style.Theme_Pressreader_Info_Dialog_Alert);
                            builder.setTitle(R.string.downloading_large_file);
                            builder.setView(inflate);
                            // Cancel is not given the runnable, so from this prompt the action
                            // runs only through Proceed.
                            builder.setNegativeButton(R.string.btn_cancel, new ContinueClickListener(libraryItem));
                            builder.setPositiveButton(R.string.proceed, new DownloadConfirmListener(0, checkBox, libraryItem, runnable));
                            this.wifiDialog = builder.create();
                            this.wifiDialog.show();
                            // Returning here leaves the action to the positive button, so this
                            // method does not run it.
                            return;
                        }
                    }
                }
            }
        }
        // A failure in the action is logged and reported instead of being thrown to the caller.
        try {
            runnable.run();
        } catch (Throwable throwable) {
            Logger2.error(throwable);
            AppContainer.getInstance().storageFramework.report(throwable);
        }
    }

    public final void resetIdleTimer() {
        this.lastInteractionTime = System.currentTimeMillis();
        // Called on every touch and key press. It asserts keep-on when there is an idle timeout or
        // the configuration forces it, and that change posts a fresh idle run measured from the
        // new timestamp.
        setKeepScreenOn(getIdleTimeout() > 0 || AppContainer.getInstance().getAppConfiguration().reader.keepScreenOn);
    }

    @Override
    public final void setTitle(int i) {
        super.setTitle(i);
        // getSupportActionBar can be null, for example before setupToolbar runs; the window title
        // is set either way.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(i);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Each touch counts as activity and restarts the idle countdown before the event is
        // delivered.
        resetIdleTimer();
        return super.dispatchTouchEvent(motionEvent);
    }

    public final void applyTheme() {
        int i;
        setTheme(R.style.Theme_Pressreader_Base_DayNight);
        // The stored theme mode maps LIGHT to 1, DARK to 2 and any other ordinal to -1;
        // setDefaultNightMode is process-wide, so it affects every AppCompat screen.
        int themeMode = AppContainer.getInstance().getSubscriptionProvider().themeMode;
        if (themeMode == AppSettings.ThemeMode.LIGHT.ordinal()) {
            i = 1;
        } else if (themeMode == AppSettings.ThemeMode.DARK.ordinal()) {
            i = 2;
        } else {
            i = -1;
        }
        AppCompatDelegate.setDefaultNightMode(i);
    }

    public boolean shouldLockOrientation() {
        // Phones get the fixed orientation set in onCreate and tablets do not; subclasses may
        // override this.
        return !AccountUtils.isTablet();
    }

    /** What the reader may see here besides the subscription's access; screens with an issue answer for it. */
    public AccessState accessState() {
        return AccessState.DENIED;
    }

    public enum AccessState {
        GRANTED, DENIED;

        public boolean isGranted() {
            return this == GRANTED;
        }
    }

    public final long getIdleTimeout() {
        // Only a NewspaperView has an idle timeout, taken from the stored postpone-sleep value;
        // every other screen returns 0, which turns off the idle run.
        if (this instanceof NewspaperView) {
            return AppContainer.getInstance().getSubscriptionProvider().postponeSleep;
        }
        return 0;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The container is created here if needed, before any of the AppContainer.getInstance()
        // calls that follow.
        AppContainer.getOrCreate(getApplicationContext());
        // Each created screen adds its own tracker, which removes itself in onActivityDestroyed.
        getApplication().registerActivityLifecycleCallbacks(new ActivityTracker(this));
        if (shouldLockOrientation()) {
            setRequestedOrientation(1);
        }
        if (AppContainer.getInstance().getAppConfiguration().reader.listenForEvents) {
            // Empty events are delivered on the main thread to ActivityOrLifecycleConsumer; the
            // subscription is kept so onDestroy can dispose it.
            this.subscription = EventBus.INSTANCE.observe(Empty.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new ActivityOrLifecycleConsumer(0, this));
        }
    }

    @Override
    public void onPause() {
        // Releasing keep-on here also cancels any pending idle run, because setKeepScreenOn
        // removes it whenever the state changes.
        setKeepScreenOn(false);
        this.paused = true;
        AppCompatDialog appCompatDialog = this.wifiDialog;
        if (appCompatDialog != null) {
            // The prompt is closed on pause without running its action.
            appCompatDialog.dismiss();
            this.wifiDialog = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;
        AppContainer.getInstance().getCacheController().update();
        supportInvalidateOptionsMenu();
        // This uses the same rule as resetIdleTimer but does not restamp lastInteractionTime, so
        // the countdown continues from the last touch before the pause; if that timeout has
        // already passed, the run is posted after 1 ms and drops the flag.
        setKeepScreenOn(getIdleTimeout() > 0 || AppContainer.getInstance().getAppConfiguration().reader.keepScreenOn);
    }

    @Override
    public void onStart() {
        AppInstallTracker instance = AppInstallTracker.getInstance();
        // installCount counts started screens; a count of 1 means the app has just come to the
        // foreground.
        int i = instance.installCount + 1;
        instance.installCount = i;
        if (i == 1) {
            instance.installedTime = System.currentTimeMillis();
            // If the stored background flag is still false at a fresh foreground start on an app
            // that has run before, the last session never reached count zero in onStop, and the
            // current version name is then saved under this key.
            if (!instance.settings.preferences.getBoolean("app_background", false) && instance.settings.preferences.getBoolean("app_first_run", false)) {
                AppSettings appSettings = instance.settings;
                appSettings.preferences.edit().putString("unhandled_crash_app_version", appSettings.buildInfo.versionName).apply();
            }
            // First-run work happens once; the stored flag prevents it from repeating.
            if (!instance.settings.preferences.getBoolean("app_first_run", false)) {
                instance.profile.onFirstRun();
                PreferenceUtils.putBoolean(instance.settings.preferences, "app_first_run", true);
            }
            PreferenceUtils.putBoolean(instance.settings.preferences, "app_background", false);
        }
        Analytics2.track(this);
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // This is null when listenForEvents was off in onCreate.
        Disposable subscription2 = this.subscription;
        if (subscription2 != null) {
            subscription2.dispose();
        }
        try {
            super.onDestroy();
        } catch (NullPointerException | IllegalStateException e) {
            Logger2.LoggerHandle logger = Logger2.instance;
            logger.tag("SuppressedException");
            logger.error(e);
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key presses restart the idle countdown as touches do; an IllegalStateException from the
        // default handling is logged and the key is reported as unhandled.
        resetIdleTimer();
        try {
            return super.onKeyDown(i, keyEvent);
        } catch (IllegalStateException e) {
            Logger2.error(e);
            return false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics2.track(this);
        AppInstallTracker instance = AppInstallTracker.getInstance();
        // The count never goes below 0, even if onStop calls outnumber onStart calls.
        if (instance.installCount > 0) {
            instance.installCount--;
        }
        // The last started screen has stopped, so the app is marked as being in the background.
        if (instance.installCount == 0) {
            if (!instance.settings.preferences.getBoolean("had_long_session", false)) {
                long currentTimeMillis = System.currentTimeMillis();
                long startTime = instance.installedTime;
                // With no start time recorded (0), the session is treated as starting now, so it
                // cannot count as long.
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                // More than 300000 ms, that is five minutes, from foreground start to this stop
                // sets had_long_session; once set, it is checked no further here.
                if (currentTimeMillis - startTime > 300000) {
                    PreferenceUtils.putBoolean(instance.settings.preferences, "had_long_session", true);
                }
            }
            PreferenceUtils.putBoolean(instance.settings.preferences, "app_background", true);
        }
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(charSequence);
        }
    }

    // A screen shown as a window over the app (the payment options) names itself in its toolbar
    // and sizes the window to its content once that is laid out (applyWindowSize).
    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    public void setupToolbar(androidx.appcompat.widget.Toolbar toolbar) {
        // Installs the toolbar as the action bar and copies the current window title onto it.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getTitle());
        }
    }

    /** A reading flow's popup menu, before it shows: the screen may add its own items. */
    public void onPopupMenuCreated(app.shared.android.core.widget.ActionPopupMenu menu,
            java.util.List<app.shared.android.core.widget.menu.PopupMenuItem> items) {
    }

    /** The window's height beyond the content: its toolbar's. */
    public int extraHeight() {
        return getSupportActionBar() == null ? 0 : getSupportActionBar().getHeight();
    }

    public void applyWindowSize(android.view.WindowManager.LayoutParams attributes, android.util.DisplayMetrics metrics) {
    }

    public void updateWindowSize() {
        // The check inside the posted call matters because the screen may finish or be destroyed
        // before it runs.
        getWindow().getDecorView().post(() -> {
            if (!isFinishing() && !isDestroyed()) {
                applyWindowSize(getWindow().getAttributes(), getResources().getDisplayMetrics());
            }
        });
    }

    /**
     * Marker event observed in onCreate when listenForEvents is on.
     */
    public static class Empty {}

    /** The embedded edition's Exit: every open window closes, as for Empty. */
    public static final class ExitRequest extends Empty {}
}
