package app.shared.common.base.trial;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse;

import app.api.TrialEligibilityRepository;
import app.di2.AppContainer;
import app.events.TrialCompletedEvent;
import app.trial.TrialPresenter;
import events.EventBus;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import navigation.ActivityHelper;

/**
 * The service-side free trial as the older store screens offer it: whether the build offers it,
 * whether the current account may start one, and the offer's banner. The trial itself goes
 * through the app's trial flow (TrialPresenter), which asks the server again.
 */
public class TrialService implements TrialProvider {

    /** The build's switch (AppConfiguration.features.serviceTrialEligibility). */
    public boolean isEnabled() {
        return AppContainer.instance.getAppConfiguration().features.serviceTrialEligibility;
    }

    /** Without a current service the answer is "not eligible". */
    public Single<TrialEligibilityResponse> checkEligibility() {
        Service service = AppContainer.instance.getServiceManager().getCurrentService();
        if (service == null) {
            return Single.just(new TrialEligibilityResponse());
        }
        return TrialEligibilityRepository.fetchTrialEligibility(service);
    }

    /** The offer as a row of the store's hub. */
    public View createBanner(ViewGroup parent, boolean tablet, Callback callback, String source,
            TrialEligibilityResponse response) {
        return createOffer(parent, tablet, callback);
    }

    /** The offer among the catalogue's settings (linked services). */
    public View createSettingsView(ViewGroup parent, boolean tablet, Callback callback, String source,
            TrialEligibilityResponse response) {
        return createOffer(parent, tablet, callback);
    }

    private View createOffer(ViewGroup parent, boolean tablet, final Callback callback) {
        final LinearLayout view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(tablet ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        int padding = Math.round(16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(parent.getContext());
        title.setText(R.string.launch_free_trial_title);
        view.addView(title);
        TextView message = new TextView(parent.getContext());
        message.setText(R.string.launch_free_trial_message);
        view.addView(message);

        final TrialPresenter[] presenter = new TrialPresenter[1];
        Button start = new Button(parent.getContext());
        start.setText(R.string.launch_free_trial_continue);
        start.setOnClickListener(v -> {
            Activity activity = ActivityHelper.getActivity(v.getContext());
            if (presenter[0] == null && activity instanceof FragmentActivity) {
                presenter[0] = new TrialPresenter((FragmentActivity) activity);
            }
            if (presenter[0] != null) {
                presenter[0].onTrialClicked();
            }
        });
        view.addView(start);

        // While the offer is shown, the end of the trial flow makes the screen check again; the
        // flow's subscriptions end with the offer.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private Disposable completed;

            @Override
            public void onViewAttachedToWindow(View v) {
                completed = EventBus.instance.observe(TrialCompletedEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(event -> callback.onTrialChanged());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (completed != null) {
                    completed.dispose();
                }
                if (presenter[0] != null) {
                    presenter[0].clearSubscriptions();
                    presenter[0] = null;
                }
            }
        });
        return view;
    }
}
