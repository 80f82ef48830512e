/*
 * Checks CampaignLanding against the server's store. startApp launches Main and polls until the
 * app provider's current service holds a non-empty token, because both tests look up that token's
 * account. land builds the landing activity with campaignId and cid extras. One test maps a
 * campaign to a publication and expects an order for its latest issue followed by a start of Main.
 * The other expects an error dialog and no order list for the account.
 */
package com.evsanor.pressreader.android.activity;

import static testing.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.di2.AppContainer;
import stubs.server.Store;
import testing.Ui;

/**
 * A gift campaign's link lands on CampaignLanding (its manifest host): the gift is claimed from
 * the server for the current account, then the app opens; an unknown campaign shows the error.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignLandingTest extends Ui.StandInTest {

    /**
     * Filled in by startApp; its token identifies the account whose orders both tests inspect.
     */
    private Service service;

    @Before
    public void startApp() throws Exception {
        Robolectric.buildActivity(Main.class).setup();
        // Up to 200 idle rounds, stopping as soon as the current service has a non-empty token.
        for (int i = 0; i < 200 && (service == null || service.token == null || service.token.isEmpty()); i++) {
            idle();
            service = AppContainer.getInstance().getAppProvider().getCurrentService();
        }
    }

    @Test
    public void campaignLinkClaimsTheGiftAndOpensTheApp() throws Exception {
        // Maps the campaign to the same cid that land passes, so the claim has a publication to
        // grant from.
        server.store.campaigns.put("spring-gift", "lt01");
        CampaignLanding landing = land("spring-gift");
        // The landing finishing is the sign that the claim ended and the next activity was
        // started.
        for (int i = 0; i < 100 && !landing.isFinishing(); i++) {
            idle();
        }
        Store.Account account = server.store.session(service.token).account;
        List<Long> owned = server.store.orders.get(account.id);
        assertNotNull("gift granted", owned);
        // The gift granted is the latest issue of the campaign's publication.
        assertTrue(owned.contains(server.store.publications.get("lt01").latest().id));
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unknownCampaignShowsTheErrorAndGrantsNothing() throws Exception {
        CampaignLanding landing = land("no-such-campaign");
        // The error dialog appearing is what this loop waits for, for up to 100 rounds.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            idle();
        }
        assertNotNull("error shown", ShadowDialog.getLatestDialog());
        assertEquals("No campaign no-such-campaign",
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // On the error the landing stays open instead of moving on to Main.
        assertFalse(landing.isFinishing());
        // null, not an empty list: no order list was created for the account at all.
        assertNull(server.store.orders.get(server.store.session(service.token).account.id));
    }

    private static CampaignLanding land(String campaignId) {
        Intent intent = new Intent(AppContainer.getInstance().getContext(), CampaignLanding.class)
                .putExtra("campaignId", campaignId)
                .putExtra("cid", "lt01");
        return Robolectric.buildActivity(CampaignLanding.class, intent).setup().get();
    }
}
