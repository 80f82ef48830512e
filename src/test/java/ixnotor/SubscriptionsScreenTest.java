/*
 * Checks the subscriptions screen against a test server store. The test seeds two subscriptions
 * for the signed-in account directly in the store, reaches the screen from the account screen
 * through the button labelled with the subscription-plans string, and confirms a cancellation
 * through a row's prompt. Three recursive view helpers do the searching: one finds the screen
 * fragment at any nesting depth, one finds a clickable view by its exact text, and one collects
 * visible texts. Assertions check both the server store and the on-screen texts, so a cancelled
 * row must disappear from both.
 */
package ixnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.di2.AppContainer;
import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import navigation.ActivityHelper;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * Manage and cancel subscriptions: the account details' subscriptions button opens the subscriptions
 * screen, which lists what the signed-in account holds on the server stand-in, and "Yes" on a row's prompt cancels it there and drops the row.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsScreenTest extends Ui.StandInTest {

    @Test
    public void listsAndCancelsTheAccountsSubscriptions() throws Exception {
        Main main = Ui.startRegistered(server);
        Service service = CurrentSession.current();
        // The current service's token keys the server session, which gives the same account the
        // app is signed in to.
        Store.Account account = server.store.session(service.token).account;
        // The first two publications in the store map's iteration order; their names must differ
        // for the text checks below to tell the rows apart.
        Iterator<Store.Publication> publications = server.store.publications.values().iterator();
        Store.Publication first = publications.next();
        Store.Publication second = publications.next();
        // The first subscription has the smaller timestamp, 1_700_000_000_000 against
        // 1_710_000_000_000.
        server.store.subscribe(account, first, "Monthly", 1_700_000_000_000L);
        server.store.subscribe(account, second, "Yearly", 1_710_000_000_000L);

        // From the account details (the navigator's account screen), its subscriptions button.
        AppContainer.getInstance().getNavigationController().openAccount(ActivityHelper.getRouterFragment(main), null);
        // The account screen is ready once a view with the plans button's exact text exists.
        waitFor(() -> findText(main.getWindow().getDecorView(), main.getString(R.string.subscription_plans)) != null);
        ((View) findText(main.getWindow().getDecorView(), main.getString(R.string.subscription_plans))).performClick();
        // screenOf searches nested fragment managers, and the wait also needs the fragment's view
        // before it is read.
        waitFor(() -> screenOf(main.getSupportFragmentManager()) != null && screenOf(main.getSupportFragmentManager()).getView() != null);
        IxnoTorFragment screen = screenOf(main.getSupportFragmentManager());
        // The screen must be opened for the signed-in service's id.
        assertEquals(service.id, screen.requireArguments().getLong("service_id"));
        View root = screen.requireView();
        waitFor(() -> texts(root).contains(first.name) && texts(root).contains(second.name));

        // Oldest first: the first row is the monthly one.
        findText(root, first.name).performClick();
        // Tapping a row opens the prompt synchronously; the null check catches a row with no click
        // listener.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancel goes to the server and then back to the list, so both the store count and the
        // row's text are awaited.
        waitFor(() -> server.store.subscriptionsOf(account).size() == 1 && !texts(root).contains(first.name));

        // The surviving subscription is the second publication's, on the server and on screen.
        assertEquals(second, server.store.subscriptionsOf(account).get(0).publication);
        assertTrue(texts(root).contains(second.name));
        assertFalse(texts(root).contains(first.name));
    }

    /**
     * Depth first: each fragment is either the screen itself or the root of a search through its
     * child fragments. Returns the first match, or null when none is found.
     */
    private static IxnoTorFragment screenOf(androidx.fragment.app.FragmentManager manager) {
        for (androidx.fragment.app.Fragment fragment : manager.getFragments()) {
            IxnoTorFragment found = fragment instanceof IxnoTorFragment ? (IxnoTorFragment) fragment : screenOf(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Matches the whole text exactly. A Button is itself a TextView, so it is tested first and
     * returned itself; any other matching TextView returns its parent instead.
     */
    private static View findText(View view, String text) {
        if (view instanceof android.widget.Button && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // The row's click listener is on the item view, the text's parent.
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Visibility is checked per view, not taken from parents, and the recursion continues into
     * every child group.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
