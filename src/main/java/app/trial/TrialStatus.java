package app.trial;

/**
 * The free-trial offer state the hub reacts to: whether the user may start a trial and whether the
 * trial is of the premium plan.
 */
public final class TrialStatus {
    public final boolean eligible;
    public final boolean isPremium;

    public TrialStatus(boolean eligible, boolean isPremium) {
        this.eligible = eligible;
        this.isPremium = isPremium;
    }
}
