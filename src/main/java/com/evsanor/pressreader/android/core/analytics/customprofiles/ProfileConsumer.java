package com.evsanor.pressreader.android.core.analytics.customprofiles;

import app.trial.TrialPresenter;
import io.reactivex.functions.Consumer;

/**
 * Kind 0: loaded profiles go to an IssueProfileHandler. Kind 3: an account event makes a
 * TrialPresenter check the trial eligibility again, not silently.
 */
public final class ProfileConsumer implements Consumer<Object> {
    public final int kind;
    public final Object target;

    public ProfileConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 3:
                ((TrialPresenter) target).loadEligibility(false);
                break;
            default:
                ((IssueProfileHandler) target).apply(value);
                break;
        }
    }
}
