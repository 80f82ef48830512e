/*
 * Stand-in for Piano ID (io.piano.android:id), not served here; it has only what the app calls.
 * Nothing answers the sign-in intent, and whatever comes back is read as a failure: there is never
 * a token.
 */
package io.piano.android.id;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import io.piano.android.id.models.PianoIdAuthFailureResult;
import io.piano.android.id.models.PianoIdAuthResult;

public final class PianoIdAuthResultContract extends ActivityResultContract<PianoId.SignInContext, PianoIdAuthResult> {

    static final String ACTION_SIGN_IN = "io.piano.android.id.SIGN_IN";

    @Override
    public Intent createIntent(Context context, PianoId.SignInContext input) {
        return new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
    }

    @Override
    public PianoIdAuthResult parseResult(int resultCode, Intent intent) {
        return new PianoIdAuthFailureResult(new PianoIdException("Piano ID is not served here"));
    }
}
