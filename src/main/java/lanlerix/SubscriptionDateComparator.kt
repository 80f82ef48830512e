/*
 * Compares subscriptions by getDate, so sorting with it gives ascending date order.
 */
package lanlerix

object SubscriptionDateComparator {
    val BY_DATE: (ixnotor.model.Subscription2, ixnotor.model.Subscription2) -> Int = { o1: ixnotor.model.Subscription2, o2: ixnotor.model.Subscription2 ->
        o1.getDate().compareTo(o2.getDate())
    }
}
