/*
 * Handles the combined eligibility result on the main thread. From the result's subscription list
 * it takes the first subscription that has a promo campaign. If there is one and the response says
 * eligible, it shows a confirmation dialog unless silent, and that dialog's buttons lead either to
 * activation or to clearing the presenter's subscriptions. Otherwise it refreshes the app
 * provider, shows one of two failure dialogs chosen by the result's Boolean, and posts
 * TrialCompletedEvent.
 */
package app.trial;

import android.content.Context;
import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.registration.PromoCampaign;
import com.evsanor.pressreader.android.registration.Subscription;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import events.EventBus;

import app.di2.AppContainer;

import app.events.TrialCompletedEvent;

import io.reactivex.functions.Consumer;

import tuples.Quadruple;
import app.util.TemplateFormatter;

import android.view.ContextThemeWrapper;

public final class EligibilityConsumer implements Consumer {
   public final TrialPresenter presenter;
   public final boolean silent;

   public EligibilityConsumer(TrialPresenter presenter, boolean silent) {
      this.presenter = presenter;
      this.silent = silent;
   }

   @Override
   public final void accept(Object value) {
      // The first element is cast to SparseArray. The second is the eligibility response, the
      // third the subscription list, and the fourth the Boolean that picks between the two failure
      // dialogs.
      Quadruple result = (Quadruple)value;
      TrialPresenter presenter = this.presenter;
      SparseArray sparseArray = (SparseArray)result.first;
      TrialEligibilityResponse response = (TrialEligibilityResponse)result.second;
      // A null list throws here. An empty list leaves subscription null and leads to a failure
      // dialog.
      List subscriptions = (List)result.third;
      Iterator iterator = subscriptions.iterator();

      // First subscription that carries a promo campaign, or null.
      Subscription subscription;
      do {
         if(!iterator.hasNext()) {
            subscription = null;
            break;
         }
         subscription = (Subscription)iterator.next();
      } while(subscription.promoCampaign == null);

      Context context = presenter.activity;
      // Both conditions are needed for success, so an eligible response with no promo subscription
      // still ends in a failure dialog and TrialCompletedEvent.
      if(subscription != null && response.eligible) {
         // A silent call on success shows nothing and posts no event.
         if(!this.silent) {
            String body = context.getString(R.string.pressreader_7day_trial_2018_ConfirmationBody);
            PromoCampaign campaign = subscription.promoCampaign;
            HashMap values = new HashMap();
            // TemplateFormatter replaces these placeholders in the localized body, and the keys
            // include the braces.
            values.put("{price}", subscription.price);

            if(campaign != null) {
               Calendar startDate = Calendar.getInstance();
               // Field 5 is Calendar.DAY_OF_MONTH, so this adds the campaign's days to today. A
               // 7-day duration puts the start date one week ahead, and add() rolls into the next
               // month or year when needed.
               startDate.add(5, campaign.duration);
               values.put("{duration}", String.valueOf(campaign.duration));
               // Formatted in the device's default locale as the day, an abbreviated month and a
               // four-digit year.
               values.put("{start_date}", (new SimpleDateFormat("d MMM yyyy", Locale.getDefault())).format(startDate.getTime()));
            } else {
               values.put("{duration}", "");
               values.put("{start_date}", "");
            }

            String message = TemplateFormatter.format(body, values);
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Pressreader), R.style.Theme_Pressreader_Info_Dialog_Alert);
            builder.setTitle(R.string.pressreader_7day_trial_2018_ConfirmationTitle);
            builder.setMessage(message);
            // The OK listener keeps this subscription and response, so activation uses exactly the
            // offered plan and the response's promo code.
            builder.setPositiveButton(R.string.pressreader_7day_trial_2018_ConfirmationOK, new ConfirmOkListener(presenter, subscription, response));
            builder.setNegativeButton(R.string.pressreader_7day_trial_2018_ConfirmationCancel, new CancelDialogClickListener(presenter));
            // Cancelling without a button clears the presenter's subscriptions, just as the
            // negative button does.
            builder.setOnCancelListener(new DialogCancelListener(presenter));
            builder.show();
         }
      } else {
         // Unboxed at the if below, so a null fourth element throws NullPointerException.
         Boolean unlimited = (Boolean)result.fourth;
         if(subscription == null) {
            Iterator remaining = subscriptions.iterator();

            while(remaining.hasNext() && !((Subscription)remaining.next()).active) {
            }
         }

         // The refresh runs on every failure path, before either dialog appears.
         AppContainer.getInstance().getAppProvider().refresh();
         if(unlimited) {
            AlertDialog.Builder unlimitedBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Pressreader));
            unlimitedBuilder.setTitle(R.string.trial_error_eligibility_title);
            unlimitedBuilder.setMessage(R.string.trial_error_eligibility_unlimited);
            // The single button only dismisses the dialog. TrialDismissListener then clears the
            // presenter's subscriptions.
            unlimitedBuilder.setNegativeButton(R.string.trial_error_eligibility_unlimited_start_exploring, new StartExploringListener(presenter));
            unlimitedBuilder.setOnDismissListener(new TrialDismissListener(presenter));
            unlimitedBuilder.show();
         } else {
            AlertDialog.Builder errorBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Pressreader));
            errorBuilder.setTitle(R.string.trial_error_eligibility_title);
            errorBuilder.setMessage(R.string.trial_error_eligibility);
            // Yes only dismisses the dialog. Closing it by any route then clears the presenter's
            // subscriptions through ErrorDismissListener.
            errorBuilder.setPositiveButton(R.string.btn_yes, new YesClickListener(presenter));
            errorBuilder.setNegativeButton(R.string.btn_no, new NoClickListener(0, presenter));
            errorBuilder.setOnDismissListener(new ErrorDismissListener(presenter));
            errorBuilder.show();
         }

         // Posted for both failure dialogs right after they are shown, not when they close.
         EventBus.instance.post(new TrialCompletedEvent());
      }
   }
}
