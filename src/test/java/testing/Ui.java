package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.oem.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import app.account.providers.AuthAccount;
import app.common.TaskExecutor;
import app.di2.AppContainer;
import externalauth.ExternalAuthProvider;
import io.reactivex.disposables.Disposable;
import session.CurrentSession;

import stubs.server.AppServer;
import stubs.server.StandIn;
import stubs.server.Store;

/** Test helper: runs the main looper while the app's background work lands, and finds views and fragments. */
public final class Ui {

    private Ui() {
    }

    /** A test with the server stand-in: started before each test, stopped after it. */
    public abstract static class StandInTest {
        protected AppServer server;

        @Before
        public void startStandIn() throws Exception {
            server = StandIn.start();
        }

        @After
        public void stopStandIn() {
            StandIn.stop(server);
        }
    }

    /** Runs what the main looper holds, then gives background threads a moment. */
    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /**
     * Idles until the condition holds, for at least 30 s of real time. Bounded by turns: Robolectric
     * fakes the system clock, which may jump ahead while the looper runs.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Asked once a turn: a condition may take what it checks (a started activity, say).
        boolean reached = condition.getAsBoolean();
        for (int i = 0; i < 600 && !reached; i++) {
            idle();
            reached = condition.getAsBoolean();
        }
        assertTrue("condition reached in time", reached);
    }

    /** The shown text view under view whose text is text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first added fragment of type, with a view, under fm or its children. */
    public static <T extends Fragment> T flow(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
                return type.cast(f);
            }
            T child = flow(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Every text under view, shown or not. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Idles rounds turns. */
    public static void idle(int rounds) throws InterruptedException {
        idle(null, null, rounds);
    }

    /** Idles until a text under root is text (null: never), for at most rounds turns. */
    public static void idle(View root, String text, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && (text == null || !texts(root).contains(text)); i++) {
            idle();
        }
    }

    /** Whether some text under root holds text. */
    public static boolean shows(View root, String text) {
        return texts(root).stream().anyMatch(t -> t.contains(text));
    }

    /** Starts the app and waits until the stand-in holds the session its start registered. */
    public static Main startRegistered(AppServer server) throws InterruptedException {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> CurrentSession.current() != null && server.store.session(CurrentSession.current().token) != null);
        return main;
    }

    /** Starts the app and waits until its current service is authorized and also holds for it. */
    public static Main startAuthorized(Predicate<Service> also) throws InterruptedException {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> {
            Service service = AppContainer.getInstance().serviceManager().getCurrentService();
            return service != null && service.isAuthorized() && also.test(service);
        });
        return main;
    }

    /** Starts the app and taps the home feed's first story. */
    public static Main openFirstStory(AppServer server) throws InterruptedException {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        Store.Article article = server.store.feedOrder().get(0);
        waitFor(() -> find(root, article.title) != null);
        View story = find(root, article.title);
        while (!story.isClickable() && story.getParent() instanceof View) {
            story = (View) story.getParent();
        }
        story.performClick();
        return main;
    }

    /** Binds the app's DownloadServiceClient to a created DownloadService, as the system would bind it. */
    public static ServiceController<DownloadService> bindDownloads() {
        ServiceController<DownloadService> downloads = Robolectric.buildService(DownloadService.class).create();
        Context context = AppContainer.getInstance().getContext().getApplicationContext();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, DownloadService.class), downloads.get().onBind(null));
        return downloads;
    }

    /** Sets the build's fixed setting (a field of AppConfiguration.Settings); gives the one it held. */
    public static Object build(String setting, Object value) throws Exception {
        return build(AppContainer.getInstance().getAppConfiguration().settings, setting, value);
    }

    /** Sets the public field setting of a fixed settings object; gives the value it held. */
    public static Object build(Object settings, String setting, Object value) throws Exception {
        java.lang.reflect.Field field = settings.getClass().getField(setting);
        field.setAccessible(true);
        Object before = field.get(settings);
        field.set(settings, value);
        return before;
    }

    /** An external sign-in provider, off the network: it hands back the key the server issued for its user. */
    public static class KeyProvider implements AuthAccount {
        private final String id;
        private final String title;
        private final String key;
        private boolean primary;
        private boolean selected;

        public KeyProvider(String id, String title, String key) {
            this.id = id;
            this.title = title;
            this.key = key;
        }

        @Override public String getId() { return id; }
        @Override public String getTitle() { return title; }
        @Override public String getSubtitle() { return title; }
        @Override public int getIconRes() { return 0; }
        @Override public int getTintRes() { return 0; }
        @Override public int getActiveIconRes() { return 0; }
        @Override public int getActiveTintRes() { return 0; }
        @Override public int getLabelColorRes() { return android.R.color.black; }
        @Override public int getBackgroundRes() { return 0; }
        @Override public boolean isSelected() { return selected; }
        @Override public void setSelected(boolean selected) { this.selected = selected; }
        @Override public boolean isPrimary() { return primary; }
        @Override public void setPrimary(boolean primary) { this.primary = primary; }
        @Override public String getContentDescription(Context context) { return null; }
        @Override public TaskExecutor.CancellableTask signInSilently(Activity activity, Service service, AuthKeyCallback callback) { return null; }

        @Override
        public TaskExecutor.CancellableTask signIn(Activity activity, Service service, boolean needRefreshToken, String referrerUrl, AuthKeyCallback callback) {
            callback.onAuthKeyReceived(key, false);
            return null;
        }

        @Override public Disposable signUp(Activity activity, Service service, boolean needRefreshToken, String referrerUrl, ExternalAuthProvider.Callback callback) { return null; }
        @Override public Disposable signIn(Activity activity, Service service, ExternalAuthProvider.Callback callback) { return null; }
        @Override public void signOut() { }
        @Override public void cancel() { }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent execData) { }
    }
}
