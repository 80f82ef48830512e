/*
 * Builds the change-password form inside this frame and passes a validated request to a
 * ChangePasswordPresenter. The constructors inflate nothing, so setup must run first. It inflates
 * the layout, creates the presenter and shows or hides fields based on the UserInfo. It also wires
 * per-field checks that clear an error on focus and recheck it on blur. The confirm button reruns
 * the same checks in a fixed order and calls presenter.changePassword only when all of them pass;
 * the presenter reports back through onDetached, which is forwarded to the listener set with
 * setListener, and it is destroyed when the view leaves its window.
 */
package com.evsanor.pressreader.android.view;

import app.di2.AppContainer;
import session.CurrentSession;
import com.evsanor.arkansas.android.R;
import app.base.shared.lib.ui.account.ChangePasswordPresenter;
import app.base.shared.lib.ui.account.contract.ChangePasswordContract;
import app.base.shared.lib.utils.lang.LangUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.model.UserInfo;

public class ChangePasswordView extends FrameLayout implements ChangePasswordContract {

    /**
     * Created in setup; stays null until setup has run.
     */
    public ChangePasswordPresenter presenter;

    public TextInputLayout newEmailLayout;
    public TextInputLayout currentPasswordLayout;
    public TextInputLayout newPasswordLayout;
    public TextInputLayout confirmPasswordLayout;
    public ChangePasswordListener listener;
    /**
     * True only when the supplied UserInfo has an empty email; it enables both the blur check on
     * the email field and the first check on confirm.
     */
    public boolean emailRequired;

    public ChangePasswordView(Context context) {
        super(context);
    }

    public ChangePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangePasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setup(Service service, UserInfo userInfo) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.change_password, this);
        // A null service falls back to the session's current service, which also supplies the
        // dialog title below.
        if (service == null) {
            service = CurrentSession.getCurrentService();
        }
        presenter = new ChangePasswordPresenter(this, service, userInfo);
        newEmailLayout = (TextInputLayout) findViewById(R.id.new_email);
        currentPasswordLayout = (TextInputLayout) findViewById(R.id.current_password);
        newPasswordLayout = (TextInputLayout) findViewById(R.id.new_password);
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.confirm_password);
        if (userInfo != null) {
            // An account with an auth provider has the current password field hidden; that field's
            // text is still sent on confirm, as typed or empty.
            if (LangUtils.hasText(userInfo.authProvider)) {
                currentPasswordLayout.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(userInfo.email)) {
                emailRequired = true;
                newEmailLayout.setVisibility(View.VISIBLE);
            }
        }
        if (emailRequired) {
            newEmailLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        newEmailLayout.setError(null);
                    } else {
                        if (newEmailLayout.getEditText().getText().toString().isEmpty()) {
                            newEmailLayout.setError(getStringResource(R.string.error_empty_email));
                        }
                    }
                }
            });
        }
        // Six characters is the minimum, and confirm checks the same limit again, so for example
        // "abc12" (5 characters) shows the short-password error on blur.
        newPasswordLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newPasswordLayout.setError(null);
                } else {
                    if (newPasswordLayout.getEditText().getText().toString().length() < 6) {
                        newPasswordLayout.setError(getStringResource(R.string.error_password_short));
                    }
                }
            }
        });
        confirmPasswordLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    confirmPasswordLayout.setError(null);
                } else {
                    // Compares against whatever the new password field holds when the confirm
                    // field loses focus. A later edit to the new password is not rechecked until
                    // the confirm field is focused and left again, or the button is pressed.
                    if (!newPasswordLayout.getEditText().getText().toString().equals(confirmPasswordLayout.getEditText().getText().toString())) {
                        confirmPasswordLayout.setError(getStringResource(R.string.error_passwords_not_match));
                    }
                }
            }
        });
        ((TextView) findViewById(R.id.dialog_title)).setText(service.getName());
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPassword = newPasswordLayout.getEditText().getText().toString();
                String passwordConfirm = confirmPasswordLayout.getEditText().getText().toString();
                // All errors are cleared first so that only the first failing check below shows
                // one; with an empty required email and a short password, only the email error
                // appears.
                newEmailLayout.setError(null);
                newPasswordLayout.setError(null);
                confirmPasswordLayout.setError(null);
                boolean isValidPassword = false;
                if (emailRequired && newEmailLayout.getEditText().getText().toString().isEmpty()) {
                    newEmailLayout.setError(getStringResource(R.string.error_empty_email));
                } else if (newPassword.length() < 6) {
                    newPasswordLayout.setError(getStringResource(R.string.error_password_short));
                } else if (!newPassword.equals(passwordConfirm)) {
                    confirmPasswordLayout.setError(getStringResource(R.string.error_passwords_not_match));
                } else {
                    isValidPassword = true;
                }
                if (isValidPassword) {
                    // The email text is sent even when the email field was not required and stays
                    // hidden.
                    presenter.changePassword(currentPasswordLayout.getEditText().getText().toString(),
                                newPasswordLayout.getEditText().getText().toString(),
                                newEmailLayout.getEditText().getText().toString());
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ties the presenter's lifetime to this view being attached to a window.
        presenter.destroy();
    }

    @Override
    public void onDetached() {
        // Called by the presenter through ChangePasswordContract; the listener must be set before
        // the presenter reaches this point.
        listener.onDetached();
    }

    public void setListener(ChangePasswordListener listener) {
        this.listener = listener;
    }

    public interface ChangePasswordListener {
        void onDetached();
    }

    public final String getStringResource(int res) {
        // Reads from the application context held by AppContainer rather than from this view's
        // context.
        return AppContainer.instance.getAppContext().getString(res);
    }
}
