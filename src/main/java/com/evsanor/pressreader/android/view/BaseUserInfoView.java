/*
 * Base for an account details form that shows the user's email, names and email preferences and
 * saves edits through UserInfoPresenter. A subclass supplies the layout id and the Service.
 * initViews must run first, since it inflates the layout, fills the view fields, and creates and
 * starts the presenter the other methods use. The class implements the UserInfoView callbacks and
 * passes itself to the presenter as that view. saveUserInfo sends only the parts of the form that
 * changed, and detaching the view stops the presenter.
 */
package com.evsanor.pressreader.android.view;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.arkansas.android.R;
import app.di2.AppContainer;
import app.shared.mobile.core.ui.userinfo.SaveErrorAction;
import app.shared.mobile.core.ui.userinfo.SaveSuccessAction;
import app.shared.mobile.core.ui.userinfo.UserInfoPresenter;
import app.shared.mobile.core.ui.userinfo.view.UserInfoView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.model.UserInfo;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseUserInfoView extends FrameLayout implements UserInfoView {

    public CheckBox emailPromoCheckBox;
    public CheckBox emailServiceCheckBox;
    public TextView emailView;
    public TextView nicknameView;
    public TextView firstNameView;
    public TextView lastNameView;

    public UserInfoPresenter presenter;

    public UserInfoListener listener;
    /**
     * Written by showProgress, hideProgress and the dialog's cancel listener; null means no dialog
     * is tracked.
     */
    public volatile Dialog progressDialog;

    public BaseUserInfoView(Context context) {
        super(context);
    }

    public BaseUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resolves strings through the application-wide context from AppContainer rather than this
     * view's own context.
     */
    public final String getString(int id) {
        return AppContainer.instance.getContext().getString(id);
    }

    @Override
    public void hideProgress() {
        // Dismisses only a dialog that is still showing, then always clears the field so the next
        // showProgress creates a new one.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    @Override
    public void showProgress() {
        // A dialog that is already visible is kept, so repeated calls do not stack dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = AppContainer.instance.getDialogs().showProgressDialog(getContext(), "", AppContainer.instance.getContext().getResources().getString(R.string.dlg_processing), true, true, null);
        // The dialog can be cancelled by a touch outside it; the cancel listener then drops the
        // reference so a later showProgress opens a fresh dialog.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                progressDialog = null;
            }
        });
    }

    public abstract Service getService();

    public abstract int getLayoutId();

    /**
     * Passes this view as the presenter's view; subclasses may override to supply a different
     * presenter.
     */
    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(getService(), this);
    }

    /**
     * Must run once before any other use; the layout named by getLayoutId has to contain every id
     * looked up below.
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(getLayoutId(), this);

        emailPromoCheckBox = (CheckBox) findViewById(R.id.user_email_promo);
        // Each checkbox label is HTML: the title, a line break, then the description in the
        // secondary text color.
        emailPromoCheckBox.setText(
                Html.fromHtml(String.format(Locale.US, "%s<br/><font color=\"%s\">%s</font>",
                        getString(R.string.email_communication_promo),
                        getResources().getColor(android.R.color.secondary_text_dark),
                        getString(R.string.email_communication_promo_description))));
        emailServiceCheckBox = (CheckBox) findViewById(R.id.user_email_service);
        emailServiceCheckBox.setText(
                Html.fromHtml(String.format(Locale.US, "%s<br/><font color=\"%s\">%s</font>",
                        getString(R.string.email_communication_account),
                        getResources().getColor(android.R.color.secondary_text_dark),
                        getString(R.string.email_communication_account_description))));

        emailView = (TextView) findViewById(R.id.email);
        nicknameView = (TextView) findViewById(R.id.nickname);
        firstNameView = (TextView) findViewById(R.id.first_name);
        lastNameView = (TextView) findViewById(R.id.last_name);

        findViewById(R.id.edit_user_info_confirm_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserInfo();
            }
        });

        presenter = createPresenter();
        presenter.start();
    }

    /**
     * Reads the form into a new UserInfo and shows progress. It then compares the values with
     * presenter.userInfo to choose which requests to send. The outcome reaches SaveSuccessAction
     * or SaveErrorAction on the main thread.
     */
    public void saveUserInfo() {
        UserInfoPresenter presenter = this.presenter;
        UserInfo userInfo = new UserInfo(emailView.getText().toString(), firstNameView.getText().toString(), lastNameView.getText().toString(),
                nicknameView.getText().toString(), emailPromoCheckBox.isChecked(), emailServiceCheckBox.isChecked());
        presenter.view.showProgress();
        CompositeDisposable disposables = presenter.disposables;
        Service service = presenter.service;
        UserInfo current = presenter.userInfo;

        // only the parts that differ from the current user info are sent
        boolean emailChanged = !userInfo.email.equals(current.email);
        // The three name fields count as one profile change, so editing any of them triggers a
        // single profile request.
        boolean profileChanged = !(userInfo.firstName.equals(current.firstName)
                && userInfo.lastName.equals(current.lastName)
                && userInfo.nickname.equals(current.nickname));
        boolean notificationsChanged = !(current.serviceEmails == userInfo.serviceEmails
                && current.promoEmails == userInfo.promoEmails);

        Completable request;
        // With nothing changed, the request is an already completed Completable, so the save still
        // ends in SaveSuccessAction.
        if (!emailChanged && !profileChanged && !notificationsChanged) {
            request = Completable.complete();
        } else {
            // Example: changing only the nickname and the promo checkbox adds two requests,
            // profile and notification settings, and leaves the email update out.
            List requests = new ArrayList<>();
            if (profileChanged) {
                ApiRequest profileRequest = new ApiRequest(service, "v1/accounts/current/profile");
                profileRequest.setBody(userInfo.getProfileData());
                requests.add(profileRequest.execute().ignoreElement());
            }
            if (emailChanged) {
                requests.add(presenter.updateEmail(userInfo));
            }
            if (notificationsChanged) {
                ApiRequest notificationsRequest = new ApiRequest(service, "v1/accounts/current/notificationsettings");
                notificationsRequest.setBody(userInfo.getNotificationSettingsData());
                requests.add(notificationsRequest.execute().ignoreElement());
            }
            // merge subscribes to all requests at once and completes after the last one, or fails
            // with the first error.
            request = Completable.merge(requests);
        }
        // Results are delivered on the Android main thread, and the subscription is added to the
        // presenter's disposables.
        disposables.add(request.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SaveSuccessAction(presenter), new SaveErrorAction(presenter)));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the presenter that initViews created, tying its lifetime to the view's attachment.
        presenter.stop();
    }

    public void setListener(UserInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // Copies every field of userInfo into the form; the checkboxes follow promoEmails and
        // serviceEmails.
        emailView.setText(userInfo.email);
        nicknameView.setText(userInfo.nickname);
        firstNameView.setText(userInfo.firstName);
        lastNameView.setText(userInfo.lastName);
        emailPromoCheckBox.setChecked(userInfo.promoEmails);
        emailServiceCheckBox.setChecked(userInfo.serviceEmails);
    }

    @Override
    public void onUserInfoSaved() {
        // Forwards to the listener, which has to be set through setListener before a save
        // completes.
        listener.onSaved();
    }

    /**
     * Callbacks to the screen hosting the form; onSaved is the only one this class calls.
     */
    public interface UserInfoListener {

        void onSaved();

        void onRetry();

        void close();
    }
}
