/*
 * Drives the trial offer flow for one activity. The constructor has the component inject into it,
 * then subscribes to account and session events, and a session change reloads eligibility with
 * dialogs. onTrialClicked loads eligibility silently for a signed-in session; otherwise it shows
 * the router fragment. loadEligibility fetches on an IO thread, maps the result with the session
 * and passes it on the main thread to EligibilityConsumer, whose dialog can call activateTrial.
 * Every Rx subscription goes into one CompositeDisposable, which the dialog listeners empty
 * through clearSubscriptions.
 */
package app.trial;

import app.article.TrialErrorConsumer;
import app.events.TrialCompletedEvent;
import app.purchase2.BundlePurchase;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.registration.Subscription;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileConsumer;

import app.profile.UserProfileRepository;

import app.api.TrialEligibilityRepository;
import userstatus.UserStatus;

import app.di2.AppContainer;
import app.di2.ComponentHolder;

import app.events.AccountEvent;
import app.session3.SessionChangedEvent;

import navigation.ActivityHelper;

import session.CurrentSession;

import io.reactivex.Single;

import io.reactivex.SingleSource;
import io.reactivex.internal.operators.single.SingleMap;

import app.errors.ErrorConsumer;

import android.view.ContextThemeWrapper;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import events.EventBus;

import io.reactivex.internal.observers.ConsumerSingleObserver;

public final class TrialPresenter {
   public final Activity activity;
   public final ActivityHelper activityHelper;
   public UserProfileRepository userProfileRepository;
   public UserStatus userState;
   public TrialEligibilityRepository trialEligibilityRepository;
   public final CompositeDisposable disposables = new CompositeDisposable();

   public TrialPresenter(FragmentActivity activity) {
      AppContainer.getInstance();
      // This must run before loadEligibility, which reads userProfileRepository, and nothing else
      // here assigns that field.
      ComponentHolder.component.injectAdView(this);
      this.activity = activity;
      this.activityHelper = AppContainer.getInstance().getNavigationController();
      EventBus eventBus = EventBus.instance;
      // Both event subscriptions observe on the main thread and are held in disposables, so
      // clearSubscriptions ends them as well.
      this.disposables.add(eventBus.observe(AccountEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProfileConsumer(3, this)));
      // A session change reloads eligibility non-silently through ActionConsumer kind 0, so an
      // eligible user sees the confirmation dialog.
      this.disposables.add(eventBus.observe(SessionChangedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new ActionConsumer(0, this)));
   }

   /**
    * silent matters only on success in EligibilityConsumer, where true suppresses the dialog.
    * Failure dialogs appear either way.
    */
   public final void loadEligibility(boolean silent) {
      Service service = CurrentSession.get();
      // The current service manager id selects whose eligibility is fetched. The session service
      // captured above goes to the mapper.
      SingleSource source = UserProfileRepository.fetchTrialEligibility(this.userProfileRepository.serviceManager.getCurrentId());
      TrialEligibilityMapper mapper = new TrialEligibilityMapper(this, service);
      // The work runs on an IO thread and results arrive on the main thread. doOnError shows the
      // error through ErrorConsumer before TrialErrorConsumer also receives it.
      Single single = (new SingleMap<>(source, mapper)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(new ErrorConsumer<>(new ContextThemeWrapper(this.activity, R.style.Theme_Pressreader)));
      EligibilityConsumer consumer = new EligibilityConsumer(this, silent);
      TrialErrorConsumer errorConsumer = new TrialErrorConsumer(2, this);
      ConsumerSingleObserver observer = new ConsumerSingleObserver<>(consumer, errorConsumer);
      single.subscribe(observer);
      // The observer is itself a Disposable, so clearing the composite cancels a request still in
      // flight and drops its result.
      this.disposables.add(observer);
   }

   /**
    * The confirmed trial: the plan is ordered from the server with the promo code the
    * eligibility answer gave, and the server decides whether it starts. A started trial refreshes
    * the account's subscription state and ends the trial flow (TrialCompletedEvent).
    */
   public final void activateTrial(Subscription plan, String promoCode) {
      // The service is captured once, so the purchase uses it even if the session changes while
      // the request runs.
      Service service = CurrentSession.get();
      this.disposables.add(Single.fromCallable(() -> BundlePurchase.purchase(service, plan.id, promoCode))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
               AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.activity, R.style.Theme_Pressreader));
               builder.setTitle(R.string.pressreader_7day_trial_2018_ConfirmationTitle);
               if (result.isSuccess()) {
                  AppContainer.getInstance().subscriptionManager().refresh();
                  EventBus.instance.post(new TrialCompletedEvent());
                  builder.setMessage(this.activity.getString(R.string.trial_started, plan.title));
               } else {
                  // On failure the server's status text becomes the message, and no refresh or
                  // event follows.
                  builder.setMessage(result.status);
               }
               // With a null listener, OK simply closes the dialog.
               builder.setPositiveButton(android.R.string.ok, null).show();
            }, new TrialErrorConsumer(2, this)));
   }

   public final void clearSubscriptions() {
      // clear() disposes everything added so far, including both constructor event subscriptions,
      // while the composite stays usable for later add calls.
      this.disposables.clear();
   }

   public final void onTrialClicked() {
      Service service = CurrentSession.get();
      // A null or anonymous session goes to the router fragment instead of the eligibility check.
      if(service != null && !service.isAnonymous()) {
         this.loadEligibility(true);
      } else {
         RouterFragment fragment = ActivityHelper.ActivityLauncher.createRouterFragment(this.activity);
         this.activityHelper.showFragment(fragment, null, true);
      }
   }
}
