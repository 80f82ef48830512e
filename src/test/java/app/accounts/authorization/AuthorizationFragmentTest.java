package app.accounts.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Ui.idle;
import static testing.Ui.waitFor;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.di2.AppContainer;
import navigation.ActivityHelper;
import stubs.server.Store;
import testing.Ui;

/**
 * Sign-in on this device (slice-6 J3), which carries My Newspapers over (slice-8 J12), password
 * recovery (J9) and sign-in with a chosen provider (J10) through the sign-in screen a premium story's
 * paywall opens after the start, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationFragmentTest extends Ui.StandInTest {

    private Main main;
    private AuthorizationFragment fragment;

    @Before
    public void start() throws Exception {
        // The client configuration lists an external sign-in system besides e-mail.
        server.store.signInSystems.put("social", false);
        // A premium story heads the home feed: its paywall is where the anonymous reader signs in.
        server.store.premiumArticles.add(server.store.feedOrder().get(0).id);
        main = Ui.openFirstStory(server);
        // The start registers the device; sign-in comes after it.
        waitFor(() -> !server.store.deviceAccounts.isEmpty() && AppContainer.getInstance().serviceManager().getCurrentService() != null);
    }

    /** The sign-in screen as the program opens it for an anonymous reader: the story's paywall button. */
    private AuthorizationFragment openSignIn() throws InterruptedException {
        android.view.View root = main.getWindow().getDecorView();
        int paywall = com.evsanor.arkansas.android.R.id.paywall_button;
        waitFor(() -> root.findViewById(paywall) != null && root.findViewById(paywall).isShown());
        root.findViewById(paywall).performClick();
        AuthorizationFragment[] shown = new AuthorizationFragment[1];
        waitFor(() -> (shown[0] = Ui.flow(main.getSupportFragmentManager(), AuthorizationFragment.class)) != null && shown[0].getView() != null);
        return shown[0];
    }

    @Test
    public void signInAuthorizesThisDeviceOnTheAccount() throws Exception {
        fragment = openSignIn();
        Store.Account account = server.store.accounts.get("reader@example.com");
        submit("secret");
        waitFor(() -> !account.devices.isEmpty());
        waitFor(() -> "reader@example.com".equals(currentUser()));
        assertEquals(1, account.devices.size());
        // Without a memory card the app asks where to keep issues (whenever the answer arrives);
        // the user agrees to internal memory, and the screen closes.
        waitFor(() -> {
            android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (prompt instanceof androidx.appcompat.app.AlertDialog && prompt.isShowing()) {
                ((androidx.appcompat.app.AlertDialog) prompt).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            }
            return !fragment.isAdded();
        });
    }

    @Test
    public void signInOfASubscriberReturnsToTheWholeStory() throws Exception {
        Store.Article story = server.store.feedOrder().get(0);
        Store.Account account = server.store.accounts.get("reader@example.com");
        server.store.subscribe(account, story.issue.publication, "Monthly", System.currentTimeMillis());
        fragment = openSignIn();
        submit("secret");
        waitFor(() -> {
            android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (prompt instanceof androidx.appcompat.app.AlertDialog && prompt.isShowing()) {
                ((androidx.appcompat.app.AlertDialog) prompt).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            }
            return !fragment.isAdded();
        });
        // Back on the story, which the subscriber reads whole.
        android.view.View root = main.getWindow().getDecorView();
        waitFor(() -> Ui.find(root, story.paragraphs.get(1)) != null);
        assertTrue(ActivityHelper.getRouterFragment(main).getTopFragment() instanceof app.article.ArticleFragment);
    }

    @Test
    public void myNewspapersComeAlongToTheAccountSignedIn() throws Exception {
        // The device's own account follows a title, which the catalogue lists.
        Service device = AppContainer.getInstance().serviceManager().getCurrentService();
        Store.Publication read = server.store.publications.values().iterator().next();
        server.store.session(device.token).account.myNewspapers.add(read.cid);
        app.catalog.CatalogManager2.getOrUpdate(device, false);
        waitFor(() -> AppContainer.getInstance().catalog().findCatalogEntry(null, read.cid) != null);
        fragment = openSignIn();
        submit("secret");
        waitFor(() -> "reader@example.com".equals(currentUser()));
        waitFor(() -> AppContainer.getInstance().catalog().findCatalogEntry(null, read.cid).isFavorite());
        // The account signed in to follows it on the server too.
        waitFor(() -> server.store.accounts.get("reader@example.com").myNewspapers.contains(read.cid));
    }

    @Test
    public void wrongPasswordLeavesTheAccountWithoutThisDevice() throws Exception {
        fragment = openSignIn();
        Store.Account account = server.store.accounts.get("reader@example.com");
        submit("wrong");
        for (int i = 0; i < 40; i++) idle();
        assertTrue(account.devices.isEmpty());
        // The screen stays for another try; a sign-in closes it.
        assertTrue(fragment.isAdded());
    }

    @Test
    public void recoverySendsTheNameToTheServer() throws Exception {
        fragment = openSignIn();
        fragment.getBinding().getAuthorizationForm().getForgotPassword().performClick();
        idle();
        fragment.getBinding().getRecoveryLayout().getRecoveryUserName().getEditText().setText("reader@example.com");
        fragment.getBinding().getRecoveryLayout().getRecoverySend().performClick();
        waitFor(() -> fragment.getViewModel().getState().getValue() instanceof AuthState.RecoveryStateSuccess);
        assertEquals(java.util.List.of("reader@example.com"), server.store.passwordRecoveries);
    }

    @Test
    public void forgotPasswordWithAnEmailTypedRecoversThatEmail() throws Exception {
        fragment = openSignIn();
        fragment.getBinding().getAuthorizationForm().getUserName().setText("reader@example.com");
        fragment.getBinding().getAuthorizationForm().getForgotPassword().performClick();
        idle();
        // The recovery step of the same screen shows, its field filled with the email typed.
        assertEquals(1, fragment.getBinding().getFlipper().getDisplayedChild());
        com.google.android.material.textfield.TextInputLayout recovery = fragment.getBinding().getRecoveryLayout().getRecoveryUserName();
        assertEquals("reader@example.com", recovery.getEditText().getText().toString());
        fragment.getBinding().getRecoveryLayout().getRecoverySend().performClick();
        waitFor(() -> fragment.getViewModel().getState().getValue() instanceof AuthState.RecoveryStateSuccess);
        assertEquals(java.util.List.of("reader@example.com"), server.store.passwordRecoveries);
        // An empty recovery field asks for the name instead.
        recovery.getEditText().setText("");
        fragment.getBinding().getRecoveryLayout().getRecoverySend().performClick();
        assertEquals(fragment.getString(com.evsanor.arkansas.android.R.string.error_empty_username), recovery.getError());
    }

    @Test
    public void aProviderChosenOnTheScreenSignsInWithItsIdentity() throws Exception {
        // The server knows the key the provider issues for its user.
        server.store.providerKeys.put("social-key-1", "reader@example.com");
        // An account the external identity made: it has no password of its own yet.
        server.store.accounts.get("reader@example.com").password = null;
        AppContainer.getInstance().getSessionProvider().addProvider(new Ui.KeyProvider("social", "Social", "social-key-1"));
        waitFor(() -> AppContainer.getInstance().getSessionProvider().providers("signIn").containsKey("social"));
        AuthorizationFragment screen = openSignIn();
        waitFor(() -> screen.getBinding().getOnboardingAuthorization().getOnboardingAuthorizationProviders().getChildCount() == 1);
        screen.getBinding().getOnboardingAuthorization().getOnboardingAuthorizationProviders().getChildAt(0).performClick();
        Store.Account account = server.store.accounts.get("reader@example.com");
        waitFor(() -> !account.devices.isEmpty() && "reader@example.com".equals(currentUser()));
        assertEquals(1, account.devices.size());
        // The server asks for the missing profile data, which the next order's completion shows.
        assertTrue(AppContainer.getInstance().getSubscriptionProvider().preferences.getBoolean("request_user_info", false));
    }

    @Test
    public void aProviderFailingAfterTheReaderLeftTheScreenLeavesTheAppRunning() throws Exception {
        app.account.providers.AuthAccount.AuthKeyCallback[] pending = new app.account.providers.AuthAccount.AuthKeyCallback[1];
        // The provider answers later, once the reader has gone back.
        AppContainer.getInstance().getSessionProvider().addProvider(new Ui.KeyProvider("social", "Social", "social-key-1") {
            @Override
            public app.common.TaskExecutor.CancellableTask signIn(android.app.Activity activity, Service service, boolean needRefreshToken, String referrerUrl, app.account.providers.AuthAccount.AuthKeyCallback callback) {
                pending[0] = callback;
                return null;
            }
        });
        waitFor(() -> AppContainer.getInstance().getSessionProvider().providers("signIn").containsKey("social"));
        AuthorizationFragment screen = openSignIn();
        waitFor(() -> screen.getBinding().getOnboardingAuthorization().getOnboardingAuthorizationProviders().getChildCount() == 1);
        screen.getBinding().getOnboardingAuthorization().getOnboardingAuthorizationProviders().getChildAt(0).performClick();
        waitFor(() -> pending[0] != null);
        main.onBackPressed();
        waitFor(() -> screen.getView() == null);
        pending[0].showError("Sign-in cancelled");
        idle();
        assertTrue(!main.isFinishing());
    }

    @Test
    public void thePageAccountLinkOpensTheDetailsOfTheAccountSignedIn() throws Exception {
        fragment = openSignIn();
        submit("secret");
        Store.Account account = server.store.accounts.get("reader@example.com");
        waitFor(() -> !account.devices.isEmpty() && "reader@example.com".equals(currentUser()));
        // The storage question that follows a sign-in is answered; the sign-in screen closes.
        waitFor(() -> {
            android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (prompt instanceof androidx.appcompat.app.AlertDialog && prompt.isShowing()) {
                ((androidx.appcompat.app.AlertDialog) prompt).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            }
            return !fragment.isAdded();
        });
        textview.TextViewDialog page = new textview.TextViewDialog(main, null, AppContainer.getInstance().serviceManager().getCurrentService());
        page.new JsBridge().call("cmd=showAccount");
        waitFor(() -> ActivityHelper.getRouterFragment(main).getTopFragment() instanceof accountdetails.ProfileFragment);
    }

    /** The screen's form, sent with the stand-in reader's e-mail and password. */
    private void submit(String password) {
        fragment.getBinding().getAuthorizationForm().getUserName().setText("reader@example.com");
        fragment.getBinding().getAuthorizationForm().getPassword().setText(password);
        fragment.getBinding().getAuthorizationForm().getSubmit().performClick();
    }

    private static String currentUser() {
        Service service = AppContainer.getInstance().serviceManager().getCurrentService();
        return service == null ? null : service.userName;
    }
}
