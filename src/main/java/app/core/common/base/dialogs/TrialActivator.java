package app.core.common.base.dialogs;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.evsanor.pressreader.android.core.Service;

import app.events.TrialCompletedEvent;
import app.trial.TrialPresenter;
import events.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Starts the free trial from the older screens: the app's trial flow (TrialPresenter: eligibility,
 * confirmation, the order) runs over the activity, and onActivated runs once the trial started.
 */
public class TrialActivator {
    public final Activity activity;
    // The service the trial is for; null: the current one, the only one TrialPresenter orders for.
    public final Service service;
    public Runnable onActivated;
    private TrialPresenter presenter;
    private Disposable completed;

    public TrialActivator(Activity activity, Service service) {
        this.activity = activity;
        this.service = service;
    }

    public void start() {
        if (activity.isFinishing() || !(activity instanceof FragmentActivity)) {
            return;
        }
        presenter = new TrialPresenter((FragmentActivity) activity);
        completed = EventBus.instance.observe(TrialCompletedEvent.class)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    presenter.clearSubscriptions();
                    if (onActivated != null && !activity.isFinishing()) {
                        onActivated.run();
                    }
                });
        presenter.onTrialClicked();
    }
}
