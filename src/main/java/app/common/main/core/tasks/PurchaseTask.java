package app.common.main.core.tasks;

import com.evsanor.pressreader.android.PaymentOptions;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.registration.Subscription;

import app.client.android.base.core.DeviceUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Starts the free trial of the plan chosen on the payment options: the plan is bought with the
 * trial's promo code (the one given, else the service's last eligibility answer's), and the
 * server decides whether the account may have it. onSuccess runs only when it did.
 */
public class PurchaseTask {

    private final PaymentOptions activity;
    private final String promoCode;
    public Runnable onSuccess;
    private Disposable request;

    public PurchaseTask(PaymentOptions activity, String promoCode) {
        this.activity = activity;
        this.promoCode = promoCode;
    }

    public void start() {
        Subscription plan = activity.selectedSubscription;
        Service service = activity.issuesResponse.service;
        String code = promoCode;
        if (code == null && service.trialEligibility != null && service.trialEligibility.eligible) {
            code = service.trialEligibility.promoCode;
        }
        request = DeviceUtils.updateSubscription(service, plan.id, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                }, error -> {
                    // The server's reason (not eligible, declined ...) is shown over the options.
                    if (!activity.isFinishing()) {
                        new android.app.AlertDialog.Builder(activity).setMessage(error.getMessage())
                                .setPositiveButton(android.R.string.ok, null).show();
                    }
                });
        activity.disposables.add(request);
    }
}
