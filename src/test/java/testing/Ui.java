package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper while the app's background work lands, and finds views by text. */
public final class Ui {

    private Ui() {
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
}
