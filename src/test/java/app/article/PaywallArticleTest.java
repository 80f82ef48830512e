/*
 * Tests a premium story's paywall: the first feed story is marked premium in the server store and
 * opened, then the page's text and the paywall button's result are checked. An anonymous reader's
 * tap ends on the sign-in fragment; for a signed-in reader, confirmPurchase signs the session in,
 * taps the button and answers the price confirmation with a given button. Afterwards the tests
 * check whether the store records the issue as owned, which billing allows only for accounts in
 * paidBilling. The last test covers an author's paid post, whose paywall opens the order page with
 * the author's cids. articleView climbs from the paywall button to its page to read the page's
 * fields.
 */
package app.article;

import static org.junit.Assert.assertEquals;
import static testing.Ui.openFirstStory;
import static testing.Ui.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.accounts.authorization.AuthorizationFragment;
import articleview.PurchaseCompleteCallback;
import stubs.server.Store;
import testing.Ui;

/**
 * A premium article the reader may not read: its teaser under the paywall, the text once its issue
 * is bought; its button sends an anonymous reader to sign in and offers a signed-in one the issue.
 */
@RunWith(RobolectricTestRunner.class)
public class PaywallArticleTest extends Ui.StandInTest {

    @Test
    public void premiumArticleShowsTeaserUnderPaywallUntilIssueIsBought() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        // Marking the id premium is the only change; the device account has not ordered the issue,
        // so the page shows the paywall.
        server.store.premiumArticles.add(article.id);
        View root = openFirstStory(server).getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.paywall_button) != null && root.findViewById(R.id.paywall_button).isShown());
        ArticleDetailsView page = articleView(root.findViewById(R.id.paywall_button));
        assertTrue("paywall shown", page.paywallButton.isShown());
        // The text container must hold exactly the first paragraph, so the teaser is that one
        // paragraph and nothing more.
        assertEquals("the preview is the first paragraph", java.util.List.of(article.paragraphs.get(0)), Ui.texts(page.textContainer));
        assertFalse("text withheld", shows(root, article.paragraphs.get(1)));

        // The order completes (as the purchase dialog's order would): the page fetches the article again.
        Store.Account reader = server.store.deviceAccounts.values().iterator().next();
        // computeIfAbsent creates the device account's order list on its first order; adding the
        // issue id there is what lets the article be read in full.
        server.store.orders.computeIfAbsent(reader.id, id -> new ArrayList<>()).add(article.issue.id);
        // The callback is run directly on the page, which then fetches the article again and now
        // gets the whole text.
        new PurchaseCompleteCallback(page).run();
        waitFor(() -> shows(root, article.paragraphs.get(1)));
        assertTrue("whole text shown", shows(root, article.paragraphs.get(1)));
        assertFalse("paywall gone", page.paywallButton.isShown());
    }

    @Test
    public void anonymousReaderTappingPaywallGetsSignIn() throws Exception {
        // No sign-in here, so the session stays anonymous when the paywall is tapped.
        server.store.premiumArticles.add(server.store.feedOrder().get(0).id);
        Main main = openFirstStory(server);
        View root = main.getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.paywall_button) != null && root.findViewById(R.id.paywall_button).isShown());
        root.findViewById(R.id.paywall_button).performClick();
        waitFor(() -> Ui.flow(main.getSupportFragmentManager(), AuthorizationFragment.class) != null);
        // The app's own sign-in screen, on screen; the article's access check is unchanged.
        AuthorizationFragment signIn = Ui.flow(main.getSupportFragmentManager(), AuthorizationFragment.class);
        // The fragment must have a view and that view must be on screen, not only exist in the
        // fragment manager.
        assertTrue("sign-in shown", signIn != null && signIn.getView() != null && signIn.getView().isShown());
    }

    @Test
    public void signedInReaderConfirmingThePriceIsRefusedByBillingAndTheOrderEndsUnpaid() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        // The positive button confirms the price; this account is not in paidBilling, so billing
        // declines the charge.
        View root = confirmPurchase(article, DialogInterface.BUTTON_POSITIVE);
        // The purchase reaches the server; billing declines it and the app shows why.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Payment declined"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The page is found from the paywall button; a null shareDialog marks that the order flow
        // has ended.
        ArticleDetailsView page = articleView(root.findViewById(R.id.paywall_button));
        waitFor(() -> page.shareDialog == null);
        // Nothing is owned and the paywall is still shown, so a declined payment leaves the
        // article locked.
        assertFalse("nothing bought", server.store.owns(server.store.accounts.get("reader@example.com"), article.issue));
        assertTrue("paywall stays", page.paywallButton.isShown());
    }

    @Test
    public void signedInReaderWhoseBillingPaysReadsTheWholeStory() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        // Adding the account to paidBilling makes billing accept the charge, so the confirmed
        // order ends with the issue owned and the text shown.
        server.store.paidBilling.add(server.store.accounts.get("reader@example.com").id);
        View root = confirmPurchase(article, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shows(root, article.paragraphs.get(1)));
        assertTrue("issue bought", server.store.owns(server.store.accounts.get("reader@example.com"), article.issue));
    }

    @Test
    public void cancellingThePriceEndsTheOrderWithNothingBought() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        // The negative button cancels at the price, and the same checks as for a decline must
        // hold.
        View root = confirmPurchase(article, DialogInterface.BUTTON_NEGATIVE);
        ArticleDetailsView page = articleView(root.findViewById(R.id.paywall_button));
        waitFor(() -> page.shareDialog == null);
        assertFalse("nothing bought", server.store.owns(server.store.accounts.get("reader@example.com"), article.issue));
        assertTrue("paywall stays", page.paywallButton.isShown());
    }

    /**
     * A signed-in reader taps the premium story's paywall; the server asks the issue's price first,
     * the app asks the reader to confirm it, and the reader taps button. Returns the window's root.
     */
    private View confirmPurchase(Store.Article article, int button) throws Exception {
        server.store.premiumArticles.add(article.id);
        Main main = openFirstStory(server);
        View root = main.getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.paywall_button) != null && root.findViewById(R.id.paywall_button).isShown());
        // The reader is signed in to the stand-in's registered account.
        Store.Account reader = server.store.accounts.get("reader@example.com");
        com.evsanor.pressreader.android.core.Service service = session.CurrentSession.current();
        // The session is signed in by writing a fresh server session token, the account id and the
        // anonymous flag straight into the current Service before the tap.
        service.token = server.store.newSession(reader, "paywall-test").token;
        service.accountId = reader.id;
        service.anonymous = false;
        root.findViewById(R.id.paywall_button).performClick();
        // The expected message is the confirmation string filled with "$" and ISSUE_PRICE; the
        // wait compares the text exactly, so another price or format would never match.
        String confirm = main.getString(R.string.dlg_confirm_archived_issue_purchase, "$" + Store.ISSUE_PRICE);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && confirm.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        return root;
    }

    @Test
    public void paidPostPaywallOpensTheAuthorsPlans() throws Exception {
        // An author sells his posts through plans of The Loopback Times; his post leads the home feed.
        Store.Account author = server.store.accounts.get("reader@example.com");
        // The author's id maps to a list of cids, and that same list is expected as the order
        // page's "cids" argument.
        server.store.authorCids.put(author.id, java.util.List.of("lt01"));
        long id = server.store.nextId();
        // The post has a title and two text blocks; the second block is the one the paywall must
        // hold back.
        server.store.posts.put(id, new Store.Post(id, author.id, com.google.gson.JsonParser.parseString(
                "{\"content\": {\"title\": {\"text\": \"Why trams win\"}, \"blocks\": [{\"type\": \"text\", \"text\": \"Cities that kept them grew.\"},"
                        + " {\"type\": \"text\", \"text\": \"The rest is for subscribers.\"}]}}").getAsJsonObject()));
        // Main is launched only after the post is stored, so the home feed it loads includes the
        // post.
        Main main = org.robolectric.Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor(() -> Ui.find(root, "Why trams win") != null);
        View story = Ui.find(root, "Why trams win");
        // The title view may not take clicks itself, so the loop climbs to the clickable story
        // card.
        while (!story.isClickable() && story.getParent() instanceof View) {
            story = (View) story.getParent();
        }
        story.performClick();
        waitFor(() -> root.findViewById(R.id.paywall_button) != null && root.findViewById(R.id.paywall_button).isShown());
        assertFalse("text withheld", shows(root, "The rest is for subscribers."));
        root.findViewById(R.id.paywall_button).performClick();
        // The purchase page opens on the author's publications, to offer their plans.
        waitFor(() -> main.topFragment() instanceof app.orders.OemOrderFragment);
        // The order page's "cids" argument must equal the author's list.
        assertEquals(java.util.List.of("lt01"), main.topFragment().getArguments().getStringArrayList("cids"));
        // The home feed's offline copy outlives the test; the other tests' feeds have no post.
        app.di2.AppContainer.getInstance().context.deleteFile("homefeed_cache");
    }

    /**
     * Climbs the parent chain from the given view and returns the first ArticleDetailsView, or
     * null when the chain ends without one.
     */
    static ArticleDetailsView articleView(View view) {
        while (view != null && !(view instanceof ArticleDetailsView)) {
            view = (View) view.getParent();
        }
        return (ArticleDetailsView) view;
    }

}
