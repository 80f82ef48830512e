package app.core.common.base.support;

/** A service's trial as the store reads it: whether it gives access now. */
public class TrialInfo {
    public boolean active;

    public TrialInfo(boolean active) {
        this.active = active;
    }
}
