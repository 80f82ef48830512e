/*
 * Shows a DeviceAuthorizationDialog with the "authorization required" message as soon as the
 * activity is created, and returns the outcome to the caller: RESULT_OK when the dialog reports
 * authorization and RESULT_CANCELED when it reports cancellation, finishing in both cases.
 */
package com.evsanor.pressreader.android;

import app.issues.BaseActivity;
import com.evsanor.arkansas.android.R;
import app.client.mobile.core.common.AuthorizationDialog;
import app.client.mobile.core.common.DeviceAuthorizationDialog;

import android.os.Bundle;

public class DeviceAuthorization extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthorizationDialog authorization = new DeviceAuthorizationDialog(this, false);
        // The listeners and the message are assigned before show() so they are in place when the
        // dialog appears.
        authorization.successListener = new AuthorizationDialog.SuccessListener() {
            @Override
            public void onAuthorized() {
                setResult(RESULT_OK);
                finish();
            }
        };
        authorization.cancelListener = new AuthorizationDialog.CancelListener() {
            @Override
            public void onCancelled() {
                setResult(RESULT_CANCELED);
                finish();
            }
        };
        authorization.message = getResources().getString(R.string.dlg_authorization_required);
        authorization.show();
    }
}
