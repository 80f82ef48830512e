package accountdetails;

import static testing.Ui.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.idle;
import static testing.Ui.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.ChangePassword;
import com.evsanor.pressreader.android.EditPersonalInfo;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.di.RegistrationFragment2;
import app.di2.AppContainer;
import navigation.ActivityHelper;
import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * The account details (slice-6 J15), opened by the text page's account link for the reader signed
 * in, with the user profile they fetch (slice-8 J13), the personal-information and change-password forms they open (slice-3 J11, J12),
 * and the form that completes a profile (slice-6 J6), which an order from a home-feed card asks for
 * when the server wants it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailsTest extends Ui.StandInTest {

    private Main main;
    private Store.Account account;
    /** The account the details are of: the program opens them for a signed-in user. */
    private Store.Account reader;

    @Before
    public void start() throws Exception {
        // A page set another reader shared, on the home feed: its page orders the free title's issue.
        server.store.feedPageSets.add(new Store.SharedPages("Ann Reader", "hw03", 1));
        main = Ui.startRegistered(server);
        account = server.store.session(CurrentSession.current().token).account;
        reader = server.store.accounts.get("reader@example.com");
    }

    @Test
    public void accountDetailsShowTheProfileTheServerGives() throws Exception {
        server.store.subscribe(reader, server.store.publications.values().iterator().next(), "Monthly", 1_700_000_000_000L);
        ProfileFragment details = openDetails();
        waitFor(() -> texts(details.requireView()).stream().anyMatch(text -> text.contains("Monthly")));
        assertEquals(reader.id, CurrentSession.current().userId);
    }

    @Test
    public void personalInformationSavesTheChangedNames() throws Exception {
        Activity form = openForm(R.string.user_info_edit_title, EditPersonalInfo.class);
        // The form shows the profile the server gives before it is edited.
        waitFor(() -> ((EditPersonalInfo) form).personalInfoView.presenter.userInfo != null);
        ((TextView) form.findViewById(R.id.first_name)).setText("Ada");
        ((TextView) form.findViewById(R.id.last_name)).setText("Lovelace");
        form.findViewById(R.id.edit_user_info_confirm_button).performClick();
        waitFor(form::isFinishing);
        assertEquals("Ada", server.store.profileOf(reader).firstName);
        assertEquals("Lovelace", server.store.profileOf(reader).lastName);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void passwordChangesOnlyWithTheCurrentOne() throws Exception {
        reader.password = "oldpass1";
        Activity form = openForm(R.string.change_password, ChangePassword.class);
        com.google.android.material.textfield.TextInputLayout current = form.findViewById(R.id.current_password);
        com.google.android.material.textfield.TextInputLayout next = form.findViewById(R.id.new_password);
        com.google.android.material.textfield.TextInputLayout confirm = form.findViewById(R.id.confirm_password);
        // An account without an e-mail is asked for one on the form.
        ((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.new_email)).getEditText().setText("device@example.com");
        // Too short: refused on the form.
        current.getEditText().setText("oldpass1");
        next.getEditText().setText("abc12");
        confirm.getEditText().setText("abc12");
        form.findViewById(R.id.confirm_button).performClick();
        assertEquals(main.getString(R.string.error_password_short), String.valueOf(next.getError()));
        // A wrong current password: the server refuses and the form stays.
        current.getEditText().setText("wrong");
        next.getEditText().setText("newpass1");
        confirm.getEditText().setText("newpass1");
        form.findViewById(R.id.confirm_button).performClick();
        for (int i = 0; i < 20; i++) idle();
        assertEquals("The current password is wrong", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("oldpass1", reader.password);
        assertFalse(form.isFinishing());
        current.getEditText().setText("oldpass1");
        form.findViewById(R.id.confirm_button).performClick();
        waitFor(form::isFinishing);
        assertEquals("newpass1", reader.password);
    }

    @Test
    public void anOrderAsksForTheMissingProfileDataAndTheFormSendsIt() throws Exception {
        // A sign-in answer with needs-profile-update left this request; the next order asks.
        AppContainer.getInstance().getSubscriptionProvider().setRequestUserInfo(true);
        TextView[] owner = new TextView[1];
        waitFor(() -> (owner[0] = shown(main.getWindow().getDecorView(), "Ann Reader")) != null);
        View card = owner[0];
        while (!(card.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) card = (View) card.getParent();
        androidx.recyclerview.widget.RecyclerView feed = (androidx.recyclerview.widget.RecyclerView) card.getParent();
        // The app's DownloadServiceClient binds to DownloadService, as the system would bind it.
        org.robolectric.android.controller.ServiceController<com.evsanor.pressreader.android.core.downloading.DownloadService> downloads =
                Robolectric.buildService(com.evsanor.pressreader.android.core.downloading.DownloadService.class).create();
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(main, com.evsanor.pressreader.android.core.downloading.DownloadService.class), downloads.get().onBind(null));
        ((app.articlepreview.SharedPagesHolder) feed.getChildViewHolder(card)).pagesView.pageSet.getChildAt(0).performClick();
        RegistrationFragment2[] form = new RegistrationFragment2[1];
        waitFor(() -> (form[0] = find(ActivityHelper.getRouterFragment(main))) != null && form[0].getView() != null);
        View root = form[0].requireView();
        waitFor(() -> root.findViewById(R.id.nickname) != null);
        ((TextView) root.findViewById(R.id.nickname)).setText("Newcomer");
        ((TextView) root.findViewById(R.id.password)).setText("firstpass");
        root.findViewById(R.id.edit_user_info_confirm_button).performClick();
        waitFor(() -> "firstpass".equals(account.password) && !form[0].isAdded());
        assertEquals("Newcomer", account.nickname);
    }

    /** The details as the program opens them: the text page's account link, once the reader signed in. */
    private ProfileFragment openDetails() throws InterruptedException {
        AppContainer.getInstance().getSubscriptionProvider().sharedPreferences.edit().putBoolean("PressReader.UseInternalMemory", true).commit();
        Activity signIn = Robolectric.buildActivity(com.evsanor.pressreader.android.Authorization.class,
                AppContainer.getInstance().getActivityHelper().getAuthorizationIntent(null)).setup().get();
        waitFor(() -> signIn.findViewById(R.id.authorization_submit) != null);
        ((TextView) signIn.findViewById(R.id.authorization_user_name)).setText(reader.userName);
        ((TextView) signIn.findViewById(R.id.authorization_password)).setText(reader.password);
        signIn.findViewById(R.id.authorization_submit).performClick();
        waitFor(signIn::isFinishing);
        new textview.TextViewDialog(main, null, CurrentSession.currentService()).new JsBridge().call("cmd=showAccount");
        waitFor(() -> ActivityHelper.getRouterFragment(main).getTopFragment() instanceof ProfileFragment
                && ActivityHelper.getRouterFragment(main).getTopFragment().getView() != null);
        return (ProfileFragment) ActivityHelper.getRouterFragment(main).getTopFragment();
    }

    // The account details' button opens the form's activity; it is started as the system would.
    private Activity openForm(int button, Class<? extends Activity> type) throws InterruptedException {
        ProfileFragment details = openDetails();
        String label = main.getString(button);
        ArrayList<View> found = new ArrayList<>();
        details.requireView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    private static RegistrationFragment2 find(Fragment parent) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (fragment instanceof RegistrationFragment2) return (RegistrationFragment2) fragment;
        }
        return null;
    }

    private static TextView shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
