/*
 * Edits billing details in a form window and returns the saved values to the caller. onCreate
 * reads the current data, service, promo subscription and trial flag from the intent and binds
 * them to BillingInfoView, whose done action validates the fields. Submission runs
 * DeviceUtils.updateBillingInfo on an io thread and handles the result on the main thread. An
 * error message keeps the form open; otherwise the local data is refreshed from the fields, a
 * BillingInfoUpdatedEvent is posted and RESULT_OK carries the data back. Subscriptions are
 * collected in disposables, which onDestroy disposes.
 */
package com.evsanor.pressreader.android;

import app.base.core.common.FormActivity;
import events.EventBus;
import app.base.core.common.form.FormField;
import app.di2.AppContainer;
import com.evsanor.arkansas.android.R;
import app.client.android.base.core.DeviceUtils;
import app.base.core.common.services.events.BillingInfoUpdatedEvent;
import app.base.core.common.services.logging.AppLogger;
import app.base.core.common.services.model.BillingUpdateResult;
import app.base.core.common.validation.text.StringChecks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.registration.BillingInfoUiData;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.pressreader.android.view.BillingInfoView;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class BillingInfo extends FormActivity {
    public BillingInfoUiData billingInfoData;
    public boolean openTrialDialog;
    public Service service;
    public Subscription promoSubscription;
    public BillingInfoView billingInfoView;
    public io.reactivex.disposables.CompositeDisposable disposables;

    @Override
    public void resizeWindow(WindowManager.LayoutParams lp, DisplayMetrics metrics) {
        int height = ((ViewGroup) findViewById(R.id.billing_data)).getChildAt(0).getHeight();
        int windowHeight = height + getToolbarHeight();
        // The window takes the form content plus the toolbar unless that leaves less than 50 dp of
        // screen. E.g. at density 2 with a 1920 px screen, 1200 px content and a 112 px toolbar
        // give 1312, and since 1920 > 100 + 1312 the height is 1312; with 1850 px content (1962)
        // it falls back to WRAP_CONTENT (-2).
        lp.height = (float) metrics.heightPixels > metrics.density * 50.0f + (float) windowHeight ? windowHeight : -2;
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Rect rect = new Rect();
        getWindow().getDecorView().getHitRect(rect);
        // A press (action 0, ACTION_DOWN) outside the window's decor bounds hides the soft
        // keyboard if it is open and is not dispatched further; all other events go through
        // normally.
        if (!rect.contains((int) event.getX(), (int) event.getY()) && event.getAction() == 0) {
            if (this.keyboardVisible) {
                ((InputMethodManager) AppContainer.instance
                        .getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(findViewById(16908290).getWindowToken(), 0);
            }
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_info);
        setToolbarTitle(getString(R.string.billing_information));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setupToolbar();
        setDoneTitle(getString(R.string.abc_action_mode_done));
        disposables = new io.reactivex.disposables.CompositeDisposable();
        // The billing_info extra may be absent, leaving billingInfoData null; onBillingInfoUpdated
        // then starts from an empty map.
        billingInfoData = (BillingInfoUiData) getIntent().getParcelableExtra("billing_info");
        service = (Service) getIntent().getSerializableExtra("extra_service");
        promoSubscription = (Subscription) getIntent().getParcelableExtra("promo_subscription");
        // Field rules from registration_config_base are applied to the form before the view binds
        // to it.
        DeviceUtils.applyFormConfig(fieldViews, R.raw.registration_config_base);
        openTrialDialog = getIntent().getBooleanExtra("navigate_to_trial_dialog", false);

        billingInfoView = (BillingInfoView) findViewById(R.id.billing_info_view);
        // onDoneClicked is handed to the view as its done action.
        billingInfoView.bind(this, formConfig, billingInfoData, promoSubscription, openTrialDialog,
                this::onDoneClicked
        );
        updateWindowSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public void onDoneClicked() {
        // Invalid fields stop here, and nothing is sent.
        if (billingInfoView.validate(this, fieldViews, formConfig)) {
            submitBillingInfo();
        }
    }

    public void submitBillingInfo() {
        // The progress indicator is shown before the call and hidden in onBillingInfoUpdated,
        // whatever the outcome.
        showProgress();
        // The view's current inputs are written into fieldViews first, because collectValues reads
        // from them.
        billingInfoView.populateFields(fieldViews);
        disposables.add(
            Single.fromCallable(() -> DeviceUtils.updateBillingInfo(service, formConfig.collectValues(fieldViews), openTrialDialog))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public final void accept(Object obj) {
                            BillingInfo.this.onBillingInfoUpdated((BillingUpdateResult) obj);
                        }
                    })
        );
    }

    private void onBillingInfoUpdated(BillingUpdateResult res) {
        List<Pair<Integer, String>> validationErrorList = res.errors;
        String message = null;
        String cardNumber = this.fieldViews.get(R.id.payment_credit_card_number).value;
        if (validationErrorList.size() > 0) {
            String verificationMessage = null;
            // Only errors with code 606 produce a message, and only when a card number was
            // entered; if several match, the last one's text wins, and otherwise message stays
            // null.
            for (Pair<Integer, String> item : validationErrorList) {
                if (item.first.intValue() != 606 || StringChecks.isEmpty(cardNumber)) {
                    verificationMessage = verificationMessage;
                } else {
                    verificationMessage = (String) item.second;
                }
            }
            message = verificationMessage;
        } else if (res.status != null && !"ok".equals(res.status.toLowerCase())) {
            message = res.status;
        }
        Pair<Integer, String> ccType = null;
        hideProgress();
        if (message != null) {
            showError(message);
            return;
        }
        AppLogger.instance.log("BillingInfo", "CC info updated", new Object[0]);
        FormField f = this.fieldViews.get(R.id.payment_credit_card_number);
        // A card number containing "*" is the masked stored one, so the card type saved earlier is
        // kept over the form's value.
        if (f != null && f.value.contains("*")) {
            ccType = new Pair<>(R.id.payment_credit_card_type, billingInfoData.fieldValues.get(R.id.payment_credit_card_type));
        }
        if (billingInfoData == null) {
            this.billingInfoData = new BillingInfoUiData(new HashMap<>());
        }
        // Each form field's value replaces its entry, so the returned data matches what was
        // submitted.
        for (int i = 0; i < this.fieldViews.size(); i++) {
            FormField fieldView = this.fieldViews.valueAt(i);
            this.billingInfoData.fieldValues.put(fieldView.id, fieldView.value);
        }
        if (ccType != null) {
            this.billingInfoData.fieldValues.put(ccType.first, ccType.second);
        }
        // Other screens learn of the change through the event bus before this one returns
        // RESULT_OK (-1) with the data.
        EventBus.instance.events.onNext(new BillingInfoUpdatedEvent());
        Intent data = new Intent();
        data.putExtra("billing_info", this.billingInfoData);
        setResult(-1, data);
        finish();
    }
}
