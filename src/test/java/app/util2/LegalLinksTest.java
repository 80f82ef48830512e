package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.waitFor;

import android.content.Intent;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.di.RegistrationFragment;
import app.di2.AppContainer;
import navigation.ActivityHelper;
import testing.Ui;

/**
 * Legal links (slice-8 J19): the registration form's agreement text links the terms of use and the
 * privacy policy as app links; a tap maps them (UrlClickHandler) to the addresses the service's
 * client configuration names, pages of the server stand-in, and opens that page.
 */
@RunWith(RobolectricTestRunner.class)
public class LegalLinksTest extends Ui.StandInTest {

    private Main main;

    @Before
    public void setUp() throws Exception {
        // No primary external sign-in: the app signs up with its own form, which carries the links.
        server.store.signInSystems.put("email", false);
        main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> !AppContainer.getInstance().getAppConfiguration().legalUrls.termsOfUseUrl.isEmpty());
    }

    @Test
    public void tappingTheTermsLinkOpensTheServicesTermsPage() throws Exception {
        AppContainer.getInstance().getNavigationController()
                .showRegistration(ActivityHelper.getRouterFragment(main), null, 0);
        RegistrationFragment[] found = new RegistrationFragment[1];
        waitFor(() -> (found[0] = find(main.getSupportFragmentManager())) != null && found[0].getView() != null);
        TextView agree = found[0].requireView().findViewById(R.id.user_agree_text);
        tap(agree, "pressreader://terms-of-use");

        Intent opened = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) opened = next;
        }
        assertNotNull("a page was opened", opened);
        String url = opened.getDataString();
        assertEquals(server.url() + "/legal/terms-of-use", url);
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("Terms of Use"));
        }
    }

    /** The link as the text's own movement method hands a tapped link on. */
    private static void tap(TextView text, String link) {
        Spannable spannable = (Spannable) text.getText();
        URLSpan target = null;
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            if (link.equals(span.getURL())) target = span;
        }
        assertNotNull(link + " in " + spannable, target);
        ((links.UrlMovementMethod) text.getMovementMethod()).getUrlClickListener().onUrlClick(target.getURL());
    }

    private static RegistrationFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof RegistrationFragment) return (RegistrationFragment) fragment;
            RegistrationFragment child = find(fragment.getChildFragmentManager());
            if (child != null) return child;
        }
        return null;
    }
}
