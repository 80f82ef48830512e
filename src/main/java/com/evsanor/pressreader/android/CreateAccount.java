/*
 * Runs the sign-up screen. On creation it quits at once unless the config enables sign-up;
 * otherwise it reads two intent flags, loads the registration form config and wires the view's
 * create and sign-in actions. Submitting collects and validates the fields, then calls
 * DeviceUtils.signUp. On success it signs in with the same email and password, and the sign-in
 * outcome reaches handleSignUpResult, which posts an event, returns a result to the caller,
 * finishes, or shows an account-created page or dialog. The RxJava subscription lives in
 * disposables, which are cleared in onDestroy and disposed on a close request.
 */
package com.evsanor.pressreader.android;

import app.base.core.common.FormActivity;
import app.core.shared.base.StartIntentOnCancelListener;
import app.core.shared.base.StartIntentOnClickListener;
import events.EventBus;
import app.core.shared.base.dialogs.PageDialog;
import com.evsanor.arkansas.android.R;
import app.di2.AppContainer;
import app.client.android.base.core.DeviceUtils;
import app.core.shared.base.util.SignInTask;
import app.core.shared.base.util.events.ServiceCreatedEvent;
import app.core.shared.base.util.storage.StorageManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.view.CreateAccountView;

import androidx.appcompat.app.AlertDialog;

public class CreateAccount extends FormActivity {

    /**
     * Read from the return_to_payment extra; handleSignUpResult only consults it when
     * navigateToTrialDialog is false.
     */
    public boolean returnToPayment;
    /**
     * Read from the navigate_to_trial_dialog extra; it takes precedence over returnToPayment in
     * handleSignUpResult.
     */
    public boolean navigateToTrialDialog;
    /**
     * Holds the sign-up subscription so it can be released when the screen goes away.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public void submitSignUp() {
        collectFields(new int[]{R.id.user_email, R.id.user_pwd, R.id.user_first_name,
                R.id.user_last_name});
        collectCheckbox(R.id.user_email_promo);
        collectCheckbox(R.id.user_email_service);

        // Validation checks the same four field ids that were just collected into fieldViews.
        boolean isValid = formConfig.validate(this, findViewById(R.id.root_view),
                new int[]{R.id.user_email, R.id.user_pwd, R.id.user_first_name,
                        R.id.user_last_name}, fieldViews);
        // Runs before the validity check, so the window is re-measured even when the form is
        // rejected.
        updateWindowSize();
        if (!isValid) {
            return;
        }

        // Progress stays visible until handleSignUpResult or the error handler hides it.
        showProgress();
        // observeOn moves both callbacks to the main thread, because they touch views and start a
        // SignInTask. The success Action receives no value.
        disposables.add(DeviceUtils.signUp(formConfig.collectValues(fieldViews)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Action() {
                                                                      @Override
                                                                      public void run() throws Exception {
                                                                          AppContainer.instance.analytics.trackPage("/newsapp/authorize/signup/successful");

                                                                          // Sign in with the newly created credentials
                                                                          SignInTask task = new SignInTask(CreateAccount.this, false);
                                                                          // A cancelled sign-in counts as not processed, which
                                                                          // normally ends in finish() through
                                                                          // showAccountCreated.
                                                                          task.onResult = z -> handleSignUpResult(z);
                                                                          task.onCancel = () -> handleSignUpResult(false);
                                                                          // Signs in with the email and password entries from
                                                                          // fieldViews, the same ones sent to signUp.
                                                                          task.signIn(fieldViews.get(R.id.user_email).value,
                                                                                  fieldViews.get(R.id.user_pwd).value,
                                                                                  AppContainer.instance.getConfig().signIn.mode);
                                                                      }
                                                                  }, e -> {
                    // On failure the form stays open with the error shown, so the user can retry.
                    hideProgress();
                    showError(e.getLocalizedMessage());
                }
        ));
    }

    @Override
    public void resizeWindow(WindowManager.LayoutParams params, DisplayMetrics metrics) {
        // Measures the form itself, the first child of the registration_data container.
        View regForm = ((ViewGroup) findViewById(R.id.registration_data)).getChildAt(0);
        // Example at density 2: the margin is 100 px. A form of 900 px plus a 112 px toolbar gives
        // 1012. On a 1920 px screen, 1920 > 1112, so the height is 1012. On a 1080 px screen it
        // falls back to WRAP_CONTENT.
        int fHeight = regForm.getHeight() + getToolbarHeight();

        // Use the form's full height only if it fits the screen with some margin
        params.height = metrics.heightPixels > metrics.density * 50 + fHeight ? fHeight : WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public void handleSignUpResult(boolean wasProcessed) {
        // Read before branching. When the intent carries get_issues_result, the activity just
        // finishes instead of showing a confirmation.
        GetIssuesResponse parcelableExtra = getIntent().getParcelableExtra("get_issues_result");
        hideProgress();
        if (navigateToTrialDialog) {
            ServiceCreatedEvent event = new ServiceCreatedEvent(AppContainer.instance.getServiceManager().getActiveService());
            EventBus.instance.post(event);
            finish();
        } else if (returnToPayment) {
            Intent data = new Intent();
            // The caller receives the active service under extra_created_service together with
            // RESULT_OK.
            data.putExtra("extra_created_service", AppContainer.instance.getServiceManager().getActiveService());
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        if (parcelableExtra != null) {
            finish();
        } else {
            showAccountCreated(wasProcessed);
        }
    }

    public void showAccountCreated(final boolean wasProcessed) {
        // Posts the dialog work to the UI thread whatever thread the sign-in callback arrives on.
        runOnUiThread(() -> {
            if (wasProcessed) {
                hideProgress();
                // A stored account-created page, if the file exists, is shown in a non-cancellable
                // PageDialog that finishes the activity on close. Otherwise a plain alert is
                // shown.
                if (StorageManager.instance.getAccountCreatedPage().exists()) {
                    PageDialog locationDialog = new PageDialog(CreateAccount.this,
                            StorageManager.instance.getAccountCreatedPage().getAbsolutePath(), true);
                    locationDialog.setCanceledOnTouchOutside(false);
                    locationDialog.setCancelable(false);
                    locationDialog.options.finishOnClose = true;
                    locationDialog.show();
                } else {
                    final Intent nextActivity = AppContainer.instance.navigator().getMainIntent();
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(CreateAccount.this);
                    builder.setMessage(AppContainer.instance.getContext().getString(R.string.account_created));
                    builder.setCancelable(true);

                    // Both back-cancel and OK start the main intent, so every way of dismissing
                    // the alert leads on.
                    builder.setOnCancelListener(new StartIntentOnCancelListener(this, nextActivity));
                    builder.setPositiveButton(getString(R.string.btn_ok),
                            new StartIntentOnClickListener(this, nextActivity));
                    builder.show();
                }
            } else {
                // When the sign-in was not processed, the screen closes without any confirmation.
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If sign-up is disabled, the activity finishes without ever inflating its layout.
        if (AppContainer.instance.getConfig().accounts.signUpEnabled) {
            AppContainer.instance.analytics.trackPage("/newsapp/authorize/signup");
            setContentView(R.layout.create_account);
            setToolbarTitle(getString(R.string.sign_up));
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setupToolbar(toolbar);
            // If reading an extra throws, the remaining flags keep their default of false.
            try {
                returnToPayment = getIntent().getBooleanExtra("return_to_payment", false);
                navigateToTrialDialog = getIntent().getBooleanExtra("navigate_to_trial_dialog", false);
            } catch (Exception exc) {}

            ((CreateAccountView) findViewById(R.id.create_account_view)).setListener(new CreateAccountView.CreateAccountListener() {
                @Override
                public void onCreateAccount() {
                    submitSignUp();
                }
                @Override
                public void onSignIn() {
                    // Switching to sign-in replaces this screen rather than stacking on it.
                    AppContainer.instance.navigator().openSignIn(CreateAccount.this);
                    finish();
                }
            });
            // Loads the field config into fieldViews after setContentView, so the form's views
            // already exist.
            DeviceUtils.loadFormConfig(fieldViews, R.raw.registration_config_base);
            if (getIntent().getBooleanExtra("authorized_on_other_host", false)) {
                // The second message is passed as the callback of the first.
                showMessage("", getString(R.string.authorized_at, getIntent().getStringExtra("preferred_service")), new Runnable() {
                    @Override
                    public void run() {
                        showMessage("", getString(R.string.authorization_text, "readerservice.example"), null);
                    }
                });
            }
            updateWindowSize();

            // Asks for the soft keyboard to be visible when the window opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // clear() disposes the current subscriptions but leaves the container usable.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onCloseRequested() {
        // dispose() also marks the container as disposed, so anything added later is disposed
        // immediately.
        disposables.dispose();
        finish();
    }
}
