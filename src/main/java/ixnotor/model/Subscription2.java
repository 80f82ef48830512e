package ixnotor.model;

import java.util.Date;
import java.util.Objects;

/**
 * One subscription of a service's account, as the subscriptions screen lists it: title,
 * subtitle and details make the row, name heads the unsubscribe prompt.
 */
public final class Subscription2 {
    public long id;
    public long serviceId;
    public String name;
    public String title;
    public String subtitle;
    public String details;
    public Date date;

    // The subscriptions screen sorts by it, oldest first.
    public Date getDate() {
        return date;
    }

    // The list adapter compares rows by value to decide whether a row must be redrawn.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Subscription2)) {
            return false;
        }
        Subscription2 other = (Subscription2) o;
        return id == other.id && serviceId == other.serviceId && Objects.equals(name, other.name)
                && Objects.equals(title, other.title) && Objects.equals(subtitle, other.subtitle)
                && Objects.equals(details, other.details) && Objects.equals(date, other.date);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, serviceId, name, title, subtitle, details, date);
    }
}
