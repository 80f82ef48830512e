/*
 * Specializes the base user-info editor with its own layout, a service chosen by id and a title
 * taken from that service's name, and logs the two consent choices before saving. The service is
 * null until setService runs, so setService must be called before initViews or createPresenter
 * read it.
 */
package com.evsanor.pressreader.android.view;

import app.di2.AppContainer;
import session.CurrentSession;
import com.evsanor.arkansas.android.R;
import app.shared.mobile.core.ui.userinfo.UserInfoPresenter;

import android.content.Context;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.model.UserInfo;

public class EditPersonalInfoView extends BaseUserInfoView {

    public Service service;
    public UserInfo userInfo;

    public EditPersonalInfoView(Context context, UserInfo userInfo) {
        super(context);
        this.userInfo = userInfo;
    }

    @Override
    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(getService(), this, userInfo);
    }

    @Override
    public void initViews() {
        super.initViews();
        ((TextView)findViewById(R.id.dialog_title)).setText(service.getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_personal_info;
    }

    @Override
    public Service getService() {
        return service;
    }

    public void setService(long serviceId) {
        // An id with no matching service falls back to the session's current service.
        this.service = AppContainer.instance.getServiceManager().findService(Long.valueOf(serviceId));
        if (service == null){
            service = CurrentSession.getCurrentService();
        }
    }

    @Override
    public void saveUserInfo() {
        // Here the values are only "on" or "off", without the default variants used at sign-up.
        AppContainer.instance.analytics.trackEvent("CASL", "SignupPromo", emailPromoCheckBox.isChecked() ? "on" : "off", 1);
        AppContainer.instance.analytics.trackEvent("CASL", "SignupService", emailServiceCheckBox.isChecked() ? "on" : "off", 1);
        super.saveUserInfo();
    }
}
