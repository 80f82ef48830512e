/*
 * Six subscription statuses; $ENTRIES is built once from values() and getEntries returns it, in
 * declaration order.
 */
package app.billing;


public enum SubscriptionStatus {
  Unknown,
  Active,
  Canceled,
  PaymentDeclined,
  Finished,
  StoppedByAutoRenew;

  private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

  public static kotlin.enums.EnumEntries<SubscriptionStatus> getEntries() {
    return $ENTRIES;
  }
}
