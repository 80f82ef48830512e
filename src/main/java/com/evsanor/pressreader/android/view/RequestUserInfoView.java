/*
 * Shows an editable user-info form for the current service, adding avatar editing, an optional
 * password change and a master email checkbox on top of BaseUserInfoView. initViews reads the
 * service from CurrentSession, wires the avatar, checkbox, close and arrow listeners, and creates
 * the PhotoHelper. bindUserInfo later builds the UserInfoPresenter and loads the avatar. When the
 * base info is saved, onUserInfoSaved either reports completion or saves the typed password
 * through that presenter. Photo picking leaves through startActivityForResult, and its result must
 * come back through onActivityResult.
 */
package com.evsanor.pressreader.android.view;

import com.evsanor.arkansas.android.R;
import session.CurrentSession;
import utils.AccountUtils;
import com.bumptech.glide.Glide;
import app.shared.core.base.ui.userinfo.BaseUserInfoPresenter;
import app.shared.core.base.ui.userinfo.PhotoHelper;
import app.shared.core.base.ui.userinfo.RequestUserInfoPresenter;
import app.shared.core.base.ui.userinfo.UserInfoPresenter;
import app.shared.core.base.ui.userinfo.contract.UserInfoCallback;
import app.userinfo.UserInfoHost;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.model.UserInfo;

public class RequestUserInfoView extends BaseUserInfoView implements UserInfoCallback, UserInfoHost {

    /**
     * Created in initViews; the avatar and take-photo listeners read this field only when clicked,
     * so it is set by the time they run.
     */
    public PhotoHelper photoHelper;
    /**
     * Null until bindUserInfo runs, which is why onDetachedFromWindow checks it before cancelling.
     */
    public UserInfoPresenter userInfoPresenter;
    public Service service;
    public EditText passwordField;
    public ImageView avatarView;
    public CheckBox emailCommunicationCheckBox;

    public RequestUserInfoView(Context context) {
        super(context);
    }

    public RequestUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RequestUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the master email box only when both sub-boxes are unchecked; if either is still
     * checked, the master is left as it is. Unchecking the master this way runs its listener,
     * which sets both subs to false, but they are already false, so no further change events fire.
     */
    public static void updateCommunicationCheckBox(RequestUserInfoView view) {
        if (view.emailPromoCheckBox.isChecked() || view.emailServiceCheckBox.isChecked())
            return;

        view.emailCommunicationCheckBox.setChecked(false);
    }

    @Override
    public BaseUserInfoPresenter createPresenter() {
        // getService returns the field that initViews fills from CurrentSession, so this presenter
        // sees null if it is created before initViews has run.
        return new RequestUserInfoPresenter(getService(), this);
    }

    /**
     * Builds the form for the current service; its presenter then loads the profile the repository
     * serves for that service and shows it.
     */
    public void bind(app.profile.UserProfileRepository repository) {
        initViews();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        photoHelper.handleResult(requestCode, data);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (userInfoPresenter != null)
            userInfoPresenter.cancel();
    }

    @Override
    public void initViews() {
        // Set before super.initViews() so that getService, and the presenter built from it,
        // already return the session's service.
        service = CurrentSession.getCurrentService();

        super.initViews();

        avatarView = (ImageView) findViewById(R.id.avatar);

        passwordField = (EditText) findViewById(R.id.password);

        // Avatar taps and the take-photo button are wired only when a service exists, its avatar
        // is not locked and PhotoHelper allows editing; otherwise both stay inert.
        if (service != null && !service.isAvatarLocked() && PhotoHelper.isAvatarEditingEnabled()) {
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoHelper.pickPhoto();
                }
            });
            findViewById(R.id.btn_take_photo).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoHelper.takePhoto();
                }
            });
        }

        photoHelper = new PhotoHelper(this, service, getContext());

        emailCommunicationCheckBox = (CheckBox) findViewById(R.id.user_email_communication);
        // The three-way checkbox link is wired only when the layout has the master box; the promo
        // and service boxes come from the base view.
        if (emailCommunicationCheckBox != null) {
            emailCommunicationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Checking or unchecking the master copies its state to both sub-boxes.
                    emailPromoCheckBox.setChecked(checked);
                    emailServiceCheckBox.setChecked(checked);
                }
            });
            emailPromoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    updateCommunicationCheckBox(RequestUserInfoView.this);
                }
            });
            emailServiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateCommunicationCheckBox(RequestUserInfoView.this);
                }
            });
        }

        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.close();
            }
        });

        final ImageView arrowView = (ImageView) findViewById(R.id.user_email_communication_arrow);
        arrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                View promoContainer = findViewById(R.id.email_promo_container);
                // A container that is currently GONE is about to open, so isOpen is true and the
                // arrow turns from 0 to 180 degrees over 200 ms; closing turns it back from 180 to
                // 0.
                boolean isOpen = promoContainer.getVisibility() == View.GONE;
                promoContainer.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                ObjectAnimator.ofFloat(arrowView, "rotation", isOpen ? 0f : 180f, isOpen ? 180f : 0f).setDuration(200).start();
                if (listener != null)
                    listener.onRetry();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.request_user_info;
    }


    @Override
    public void onUserInfoSaved() {
        final String password = passwordField.getText().toString();
        // With no password typed, only the base info was changed, so completion is reported at
        // once.
        if (TextUtils.isEmpty(password)) {
            listener.onSaved();
            return;
        }
        if (userInfoPresenter.isSaveBlocked()) {
            listener.onSaved();
            return;
        }

        // Only the password argument is passed; the presenter performs the actual save.
        userInfoPresenter.save(null, password, null);
    }

    @Override
    public void bindUserInfo(final UserInfo userInfo) {
        super.bindUserInfo(userInfo);

        // A new presenter is built on every bind, holding this service and the given user info.
        userInfoPresenter = new UserInfoPresenter(this, service, userInfo);
        loadAvatar(service);
    }

    public void loadAvatar(Service service) {
        if (!TextUtils.isEmpty(service.avatarUrl) && !TextUtils.isEmpty(service.avatarUrl)) {

            // Joins the size parameters with & when the avatar URL already has a query and with ?
            // otherwise, and uses the same size for width and height. For example,
            // ".../avatar?id=5" with a size of 300 becomes ".../avatar?id=5&width=300&height=300".
            final String avararUrlTemplate = "%1$s" + (service.avatarUrl.contains("?") ? "&" : "?") + "width=%2$s&height=%2$s";

            // 100 dp converted to pixels, so the server returns an image sized for this screen's
            // density.
            final int avatarSize = AccountUtils.dpToPx(100);
            final String photoUrl = String.format(avararUrlTemplate, service.avatarUrl, avatarSize);

            Glide.with(avatarView)
                    .load(photoUrl)
                    .placeholder(R.drawable.user_photo)
                    .into(avatarView);
        }
    }

    /** The presenters close the form through its host: the dialog's listener dismisses it. */
    @Override
    public void close() {
        if (listener != null)
            listener.close();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ((Activity) getContext()).startActivityForResult(intent, requestCode);
    }

    @Override
    public ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    public Service getService() {
        return service;
    }
}
