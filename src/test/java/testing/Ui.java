package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import stubs.server.AppServer;
import stubs.server.StandIn;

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
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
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
}
