package lq;

/**
 * A feed block (block type 26, or 18 while offline) that asks the reader to pick interests,
 * shown while onboarding is on.
 */
public class OnboardingBlock implements Article {

    // In the order of the block's data.onboardingStatus, 0 to 2.
    public enum Status {
        NotCompleted,
        InProgress,
        Completed
    }

    public Status status = Status.NotCompleted;
    public String token;

    // Drawn as the recommended card, whose button starts onboarding.
    @Override
    public int getType() {
        return 14;
    }

    // One such card at most, so it needs no id to keep its place.
    @Override
    public long getItemId() {
        return -1;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
