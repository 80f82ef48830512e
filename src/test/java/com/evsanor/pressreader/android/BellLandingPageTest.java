/*
 * Each test builds the partner landing activity with Robolectric from an intent carrying a title's
 * cid and, in most tests, the latest issue's date, then checks what the page shows or where it
 * goes. The before-step lists the partner's sign-in system on the server fixture from the base
 * class and starts an authorized main screen, so every test begins signed in. The sign-in helper
 * first links a provider key to an account on the server and registers a matching key provider in
 * the app, then taps the banner. Because sign-in and ordering run asynchronously, the tests wait
 * on server records or on the next started activity instead of asserting at once.
 */
package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.waitFor;

import android.content.Intent;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

import app.di2.AppContainer;
import stubs.server.Store;
import testing.Ui;

/**
 * The partner landing page of one order (slice-1 J9), started by intent: it shows the ordered
 * issue, back goes to the store, and signing in with the partner's identity buys the issue: one
 * the server gives is ordered and the page closes, a paid one goes on to the payment options (the
 * stand-in's billing stays unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class BellLandingPageTest extends Ui.StandInTest {

    /**
     * Set in the before-step and used as the context for every landing intent, so no test can
     * build its intent before start has run.
     */
    private Main main;

    @Before
    public void start() throws Exception {
        // The client configuration lists the partner's sign-in system.
        server.store.signInSystems.put("bell", false);
        // The predicate is polled until the catalogue knows hw03, so the free-issue test opens a
        // title that is already loaded.
        main = Ui.startAuthorized(service -> AppContainer.getInstance().getCatalog().findIssue("hw03") != null);
    }

    @Test
    public void showsTheOrderedIssueAndBackGoesToTheStore() throws Exception {
        BellLandingPage page = open("lt01");
        Store.Issue issue = server.store.publications.get("lt01").latest();
        // Locale.US keeps the month abbreviation in English whatever the test machine's default
        // locale is; the pattern gives a three-letter month, a two-digit day, a comma and a
        // four-digit year.
        String date = issue.date.format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US));
        // The panel joins the upper-cased title and the country with " / ", then adds two spaces,
        // a middle dot, two spaces and the date; opensWithoutAnOrderDate shows that the dot and
        // the date are dropped when no date extra is given.
        assertEquals("THE LOOPBACK TIMES / United States  \u00b7  " + date, ((TextView) page.findViewById(R.id.bottom_panel)).getText().toString());
        assertEquals("The Loopback Times", page.getTitle().toString());

        page.onBackPressed();
        assertEquals(Main.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void partnerSignInOrdersAnIssueTheServerGives() throws Exception {
        BellLandingPage page = open("hw03");
        Store.Account account = signInWithPartner(page);
        // The page finishing is the sign that the order went through; the ownership check then
        // reads the server's own record of the purchase.
        waitFor(page::isFinishing);
        assertTrue(server.store.owns(account, server.store.publications.get("hw03").latest()));
    }

    @Test
    public void partnerSignInGoesOnToPayForAPaidIssue() throws Exception {
        BellLandingPage page = open("lt01");
        signInWithPartner(page);
        // A one-element array lets the lambda keep the intent it finds, since
        // getNextStartedActivity takes each intent off the queue and a second call would not
        // return it again.
        Intent[] payment = new Intent[1];
        waitFor(() -> (payment[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(PaymentOptions.class.getName(), payment[0].getComponent().getClassName());
        // The order travels to the payment screen as a parcelable extra; its issueKey names the
        // ordered title.
        GetIssuesResponse order = payment[0].getParcelableExtra("get_issues_result");
        assertEquals("lt01", order.issueKey);
        // Unlike the free issue, the page stays open while the payment choice is pending.
        assertFalse(page.isFinishing());
    }

    @Test
    public void opensWithoutAnOrderDate() throws Exception {
        // No new_order_date extra is put, which is the case under test.
        Intent intent = new Intent(main, BellLandingPage.class).putExtra("new_order_cid", "lt01");
        BellLandingPage page = Robolectric.buildActivity(BellLandingPage.class, intent).setup().get();
        assertEquals("THE LOOPBACK TIMES / United States", ((TextView) page.findViewById(R.id.bottom_panel)).getText().toString());
        assertFalse(page.isFinishing());
    }

    private BellLandingPage open(String cid) {
        Store.Issue issue = server.store.publications.get(cid).latest();
        // The date extra is the issue date's toString form; the page reformats it for display, as
        // the first test checks.
        Intent intent = new Intent(main, BellLandingPage.class)
                .putExtra("new_order_cid", cid)
                .putExtra("new_order_date", issue.date.toString());
        return Robolectric.buildActivity(BellLandingPage.class, intent).setup().get();
    }

    /** The partner's banner signs in with the identity the partner made the account with. */
    private Store.Account signInWithPartner(BellLandingPage page) throws Exception {
        // On the server the key maps to the account identity, and that identity maps to the
        // partner's provider id.
        server.store.providerKeys.put("bell-key-1", "reader@example.com");
        server.store.accountProviders.put("reader@example.com", "bell");
        AppContainer.getInstance().getSessionProvider().addProvider(new Ui.KeyProvider("bell", "Bell", "bell-key-1"));
        // Adding the provider finishes asynchronously, so the banner is tapped only once the
        // sign-in providers include the partner's id.
        waitFor(() -> AppContainer.getInstance().getSessionProvider().providers("signIn").containsKey("bell"));
        page.findViewById(R.id.bell_banner).performClick();
        Store.Account account = server.store.accounts.get("reader@example.com");
        // A device on the account shows that the sign-in completed and registered this client.
        waitFor(() -> !account.devices.isEmpty());
        return account;
    }
}
