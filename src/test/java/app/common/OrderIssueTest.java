package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.Ui.idle;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.di2.AppContainer;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.AppServer;
import stubs.server.StandIn;
import stubs.server.Store;

/**
 * Ordering an issue from the started app through OrderHelper (what the catalogue's issue buttons
 * and DownloadPresenter run), against the server stand-in: a free issue is granted and the order
 * reports success; a paid one stays refused (the stand-in's billing is unpaid) and the order goes
 * to the payment screen instead of the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderIssueTest {

    private AppServer server;
    private Main main;

    @Before
    public void startApp() throws Exception {
        server = StandIn.start();
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    @After
    public void stop() {
        StandIn.stop(server);
    }

    /** The default service once the device's registration gave it a token. */
    private Service registeredService() throws Exception {
        Service service = null;
        for (int i = 0; i < 200; i++) {
            service = AppContainer.getInstance().getServiceManager().getDefaultService();
            if (service != null && service.token != null && !service.token.isEmpty()) {
                return service;
            }
            idle();
        }
        throw new AssertionError("no registered service: " + service);
    }

    private OrderHelper order(Service service, Store.Issue issue, AtomicReference<Boolean> result) {
        OrderHelper helper = AppContainer.getInstance().createActivityRouter(main);
        helper.setIssue(service, issue.key());
        helper.resultCallback = result::set;
        helper.requestIssue();
        return helper;
    }

    @Test
    public void freeIssueIsGrantedAndRecorded() throws Exception {
        Service service = registeredService();
        Store.Issue issue = server.store.publications.get("hw03").latest();
        AtomicReference<Boolean> result = new AtomicReference<>();
        order(service, issue, result);
        for (int i = 0; i < 200 && result.get() == null; i++) {
            idle();
        }
        assertEquals(Boolean.TRUE, result.get());
        Store.Session session = server.store.session(service.token);
        List<Long> owned = server.store.orders.get(session.account.id);
        assertTrue("the order is kept for the account", owned != null && owned.contains(issue.id));
    }

    @Test
    public void paidIssueGoesToPaymentNotToReader() throws Exception {
        Service service = registeredService();
        Store.Issue issue = server.store.publications.get("lt01").latest();
        AtomicReference<Boolean> result = new AtomicReference<>();
        order(service, issue, result);
        Fragment payment = null;
        for (int i = 0; i < 200 && payment == null; i++) {
            idle();
            payment = orderScreen(main.getSupportFragmentManager());
        }
        assertNotNull("the payment screen opens with the refused order", payment);
        GetIssuesResponse refused = payment.requireArguments().getParcelable("get_issues_result");
        assertEquals("6", refused.getParams().get("result"));
        assertEquals("103", refused.getParams().get("request-access-result"));
        assertNull("the issue is not opened", result.get());
        Store.Session session = server.store.session(service.token);
        assertNull("nothing granted", server.store.orders.get(session.account.id));
    }

    /** The shown fragment, at any depth, whose arguments carry an order's answer. */
    private static Fragment orderScreen(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            Bundle args = fragment.getArguments();
            if (args != null && args.containsKey("get_issues_result")) {
                return fragment;
            }
            Fragment inner = orderScreen(fragment.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
