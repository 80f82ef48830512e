package com.evsanor.pressreader.android;

import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.content.Intent;
import android.widget.Button;

import com.evsanor.pressreader.android.core.Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.di2.AppContainer;
import stubs.server.Store;
import testing.Ui;

/**
 * The older order screen, started by intent with a title and a service: it loads the title from the
 * catalogue and its order button orders the latest issue through the access checks; an issue the
 * server gives is granted and kept for the account.
 */
@RunWith(RobolectricTestRunner.class)
public class NewOrderTest extends Ui.StandInTest {

    @Before
    public void start() throws Exception {
        Ui.startAuthorized(service -> AppContainer.getInstance().getCatalog().findIssue("hw03") != null);
    }

    @Test
    public void ordersTheLatestIssueOfTheTitle() throws Exception {
        Service service = AppContainer.getInstance().serviceManager().getCurrentService();
        Intent intent = new Intent(AppContainer.getInstance().getContext(), NewOrder.class)
                .putExtra("service_name", service.getName())
                .putExtra("new_order_cid", "hw03");
        NewOrder screen = Robolectric.buildActivity(NewOrder.class, intent).setup().get();
        waitFor(() -> "Harbour Weekly".contentEquals(screen.getTitle()));
        Button order = screen.presenter.view.orderButton;
        assertTrue(order.isEnabled());

        order.performClick();
        Store.Issue issue = server.store.publications.get("hw03").latest();
        Store.Account account = server.store.session(service.token).account;
        waitFor(() -> server.store.owns(account, issue));
        // Once granted, the button shows the issue as ordered and orders nothing more.
        waitFor(() -> !order.isEnabled());
    }
}
