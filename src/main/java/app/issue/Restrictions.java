/*
 * Value holder for a single flag, commentsDisabled, which defaults to false. Two instances are
 * equal exactly when their flags match; the hash code follows the flag, and toString prints it.
 */
package app.issue;

public final class Restrictions {
    public boolean commentsDisabled = false;

    public Restrictions() {
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Restrictions) {
                Restrictions other = (Restrictions)o;
                if (this.commentsDisabled == other.commentsDisabled) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.commentsDisabled);
    }

    @Override
    public final String toString() {
        return "Restrictions(commentsDisabled=" + this.commentsDisabled + ')';
    }
}
