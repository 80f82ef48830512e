package app.shared.common.base.trial;

/** Where the store screens get the trial offer from (AppContainer.trialProvider). */
public interface TrialProvider {

    /** Told when the reader acted on the offer, so the screen asks for eligibility again. */
    interface Callback {
        void onTrialChanged();
    }
}
