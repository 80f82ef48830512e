package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.idle;
import static testing.Ui.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.client.android.base.core.DeviceUtils;
import app.di2.AppContainer;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.pressreader.android.view.EditTextSpinner;
import com.evsanor.pressreader.android.view.LabeledEditTextLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneOffset;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import navigation.ActivityHelper;
import stubs.server.Store;
import testing.Ui;

/**
 * The payment windows (slice-1 J9, slice-3 J13/J14): the navigator's payment options of an order
 * list the service's bundle and plan; a plan is compared and chosen in the plans window, confirmed
 * in the confirmation with the card entered in the billing form, charged by the server stand-in and
 * shown on a receipt. The stand-in's billing declines unless the test marks the account paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentWindowsTest extends Ui.StandInTest {

    /**
     * Kept so openOptions can reach its router fragment and read the activity it starts.
     */
    private Main main;
    private Service service;
    private Store.Account account;

    @Before
    public void start() throws Exception {
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Re-reads the default service on every pass, up to 200, because it may be absent or
        // tokenless until Main's start-up has registered it.
        for (int i = 0; i < 200 && (service == null || service.token == null || service.token.isEmpty()); i++) {
            idle();
            service = AppContainer.getInstance().getServiceManager().getDefaultService();
        }
        assertNotNull(service);
        account = server.store.session(service.token).account;
    }

    @Test
    public void planBoughtWithTheCardEnteredShowsTheReceipt() throws Exception {
        server.store.paidBilling.add(account.id);
        PaymentOptions options = openOptions();
        row(options, "The Loopback Times Monthly").performClick();
        Activity confirmation = next(options, PaymentConfirmation.class);
        View confirm = confirmation.findViewById(R.id.billing_info_process_button);
        // No card saved yet: buying waits for the billing details.
        assertFalse(confirm.isEnabled());

        // The billing row starts the form for a result, so the form is built from that recorded
        // intent with whatever the confirmation put in it.
        confirmation.findViewById(R.id.payment_billing_info).performClick();
        Intent form = shadowOf(confirmation).getNextStartedActivityForResult().intent;
        BillingInfo billing = Robolectric.buildActivity(BillingInfo.class, form).setup().get();
        fillCard(billing, "4111111111111111");
        billing.findViewById(R.id.billing_info_process_button).performClick();
        waitFor(billing::isFinishing);
        assertEquals("4111111111111111", server.store.billingDetails.get(account.id).get("card-number"));
        ShadowActivity shadowBilling = shadowOf(billing);
        // The form's result code and intent are handed over by hand; receiving them is what
        // enables the process button.
        shadowOf(confirmation).receiveResult(form, shadowBilling.getResultCode(), shadowBilling.getResultIntent());
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        // The receipt is shown inside the confirmation activity, so its done button appearing
        // marks a finished charge.
        waitFor(() -> confirmation.findViewById(R.id.receipt_done_button) != null);
        assertEquals("The Loopback Times Monthly", ((TextView) confirmation.findViewById(R.id.payment_issue)).getText().toString());
        // The receipt masks the card to its last four digits: 4111111111111111 shows as ***1111.
        assertTrue(((TextView) confirmation.findViewById(R.id.receipt_billing_info)).getText().toString().contains("***1111"));
        assertEquals(1, server.store.subscriptionsOf(account).size());
    }

    @Test
    public void planChosenInThePlansWindowGoesToItsConfirmation() throws Exception {
        PaymentOptions options = openOptions();
        // The compare button starts the plans window for a result.
        options.findViewById(R.id.product_compare_pans).performClick();
        Intent compare = shadowOf(options).getNextStartedActivityForResult().intent;
        Activity plans = Robolectric.buildActivity(SubscriptionPlans.class, compare).setup().get();
        idle();
        ViewGroup cards = plans.findViewById(R.id.subscriptions_view);
        View card = null;
        // Keeps the last card whose title matches; cards without a title view are skipped.
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView title = cards.getChildAt(i).findViewById(R.id.subscription_title);
            if (title != null && "The Loopback Times Monthly".equals(title.getText().toString())) {
                card = cards.getChildAt(i);
            }
        }
        assertNotNull(card);
        assertEquals("30 day", ((TextView) card.findViewById(R.id.subscription_back_issues)).getText().toString());
        card.performClick();
        // Clicking a card finishes the plans window with the chosen plan as its result.
        assertTrue(plans.isFinishing());
        ShadowActivity shadowPlans = shadowOf(plans);
        shadowOf(options).receiveResult(compare, shadowPlans.getResultCode(), shadowPlans.getResultIntent());

        // On that result the options start the confirmation straight away, with the plan as the
        // "selected_subscription" extra.
        Intent confirmation = shadowOf(options).getNextStartedActivityForResult().intent;
        assertEquals(PaymentConfirmation.class.getName(), confirmation.getComponent().getClassName());
        Subscription plan = confirmation.getParcelableExtra("selected_subscription");
        assertEquals("lt01-monthly", plan.id);
    }

    @Test
    public void singleIssueBoughtWithTheSavedCardIsOrdered() throws Exception {
        // A paid account with a card already saved can buy without opening the billing form.
        server.store.paidBilling.add(account.id);
        saveCard();
        PaymentOptions options = openOptions();
        options.findViewById(R.id.product_pay_as_you_go).performClick();
        Activity confirmation = next(options, PaymentConfirmation.class);
        confirmation.findViewById(R.id.billing_info_process_button).performClick();
        waitFor(() -> confirmation.findViewById(R.id.receipt_done_button) != null);
        // The order is recorded under the id of lt01's latest issue, the same issue openOptions
        // loads the order for.
        Store.Issue latest = server.store.publications.get("lt01").latest();
        assertTrue(server.store.orders.get(account.id).contains(latest.id));
    }

    @Test
    public void declinedChargeShowsTheReasonAndGrantsNothing() throws Exception {
        saveCard();
        PaymentOptions options = openOptions();
        row(options, "The Loopback Times latest issue").performClick();
        Activity confirmation = next(options, PaymentConfirmation.class);
        // The saved card has no address: its row shows the card and its holder only.
        assertEquals("Visa ***1111\nAnn Reader", ((TextView) confirmation.findViewById(R.id.payment_billing_info)).getText().toString());

        // Remembering the dialog shown before the click makes the wait end only on a new
        // AlertDialog, not on one left over.
        Dialog before = ShadowDialog.getLatestDialog();
        confirmation.findViewById(R.id.billing_info_process_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog() != before);
        assertEquals("Payment declined", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // No receipt appears and the account has no order list at all.
        assertNull(confirmation.findViewById(R.id.receipt_done_button));
        assertNull(server.store.orders.get(account.id));
    }

    @Test
    public void cardTheServerCannotVerifyIsNotSaved() throws Exception {
        // The form is opened on its own, from the billing intent for the service, outside any
        // purchase.
        BillingInfo billing = Robolectric.buildActivity(BillingInfo.class,
                AppContainer.getInstance().getIntents().createBillingInfoIntent(null, service)).setup().get();
        // A Visa number by its prefix, but failing the check digit.
        fillCard(billing, "4111111111111112");
        billing.findViewById(R.id.billing_info_process_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("The card could not be verified.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // An unverified card leaves the form open and nothing is stored for the account.
        assertFalse(billing.isFinishing());
        assertNull(server.store.billingDetails.get(account.id));
    }

    /** A card saved before: the confirmation may buy at once, and shows it masked. */
    private void saveCard() {
        // Written straight into the store's billing details under the account id, with the same
        // keys the form's save produces, such as card-number.
        Map<String, String> card = new LinkedHashMap<>();
        card.put("card-holder", "Ann Reader");
        card.put("card-number", "4111111111111111");
        card.put("card-type", "Visa");
        server.store.billingDetails.put(account.id, card);
    }

    /** The payment options of an order of the service's latest issue of lt01, as the navigator opens them. */
    private PaymentOptions openOptions() throws Exception {
        // The order is loaded for lt01 at the start of the latest issue's date in UTC, as a Date.
        Store.Issue issue = server.store.publications.get("lt01").latest();
        GetIssuesResponse order = DeviceUtils.loadIssues("lt01", Date.from(issue.date.atStartOfDay(ZoneOffset.UTC).toInstant()),
                null, service, null, true);
        Bundle args = new Bundle();
        args.putParcelable("get_issues_result", order);
        // Opening through the activity helper from Main's router fragment gives the intent the
        // navigator would start; its class is checked before the activity is built.
        AppContainer.getInstance().getActivityHelper().openPaymentOptions(ActivityHelper.getRouterFragment(main), args);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentOptions.class.getName(), intent.getComponent().getClassName());
        PaymentOptions options = Robolectric.buildActivity(PaymentOptions.class, intent).setup().get();
        // Until the products list is visible the options have not finished loading their products.
        waitFor(() -> options.findViewById(R.id.products_items_view).getVisibility() == View.VISIBLE);
        return options;
    }

    private static Activity next(Activity from, Class<? extends Activity> type) throws InterruptedException {
        // The next activity started for a result must be the expected type, or the test fails
        // here.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** The product row titled so in the options' products or plans. */
    private static View row(Activity options, String title) {
        // Plain products are searched before featured ones; the first row with an exact title
        // match is returned.
        for (int group : new int[] {R.id.products_view, R.id.featured_products}) {
            ViewGroup rows = options.findViewById(group);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView text = rows.getChildAt(i).findViewById(R.id.product_title);
                if (title.equals(text.getText().toString())) {
                    return rows.getChildAt(i);
                }
            }
        }
        // Failing with the title names which product the options did not list.
        throw new AssertionError("no product " + title);
    }

    /**
     * Fills every field of the form; the spinners take positions, not values: the first country,
     * the fourth expiry year (index 3) and the first month.
     */
    private static void fillCard(BillingInfo billing, String number) {
        text(billing, R.id.payment_credit_card_holder, "Ann Reader");
        text(billing, R.id.payment_credit_card_number, number);
        text(billing, R.id.payment_credit_cvv, "123");
        text(billing, R.id.payment_credit_card_street, "1 Main St");
        text(billing, R.id.payment_credit_card_city, "Little Rock");
        text(billing, R.id.payment_credit_card_zip, "72201");
        ((EditTextSpinner<?>) billing.findViewById(R.id.user_credit_card_country)).setSelection(0);
        ((EditTextSpinner<?>) billing.findViewById(R.id.payment_credit_card_expire_year)).setSelection(3);
        ((EditTextSpinner<?>) billing.findViewById(R.id.payment_credit_card_expire_month)).setSelection(0);
    }

    /**
     * Each field is a LabeledEditTextLayout, so the text goes into its inner text view.
     */
    private static void text(Activity activity, int id, String value) {
        ((LabeledEditTextLayout) activity.findViewById(id)).getTextView().setText(value);
    }
}
