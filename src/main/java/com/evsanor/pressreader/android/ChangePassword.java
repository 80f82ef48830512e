/*
 * Shows a password-change view that is built in code instead of from a layout. The view is set up
 * with the preferred service and user info from the intent before it becomes the content. When it
 * detaches, the activity returns RESULT_OK with EXTRA_PROFILE_UPDATED set to true and finishes.
 */
package com.evsanor.pressreader.android;

import app.base.core.common.FormActivity;

import android.content.Intent;
import android.os.Bundle;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.ChangePasswordView;
import com.evsanor.pressreader.android.view.model.UserInfo;

public class ChangePassword extends FormActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ChangePasswordView view = new ChangePasswordView(this);
        view.setup(
                (Service) getIntent().getParcelableExtra("preferred_service"),
                (UserInfo) getIntent().getParcelableExtra("user_info")
        );
        view.setListener(new ChangePasswordView.ChangePasswordListener() {
            @Override
            public void onDetached() {
                Intent data = new Intent();
                data.putExtra("EXTRA_PROFILE_UPDATED", true);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        setContentView(view);
    }
}
