package app.billing;

import com.google.android.gms.internal.ads.cf2;

public enum SubscriptionStatus {
  Unknown,
  Active,
  Canceled,
  PaymentDeclined,
  Finished,
  StoppedByAutoRenew;

  /**
   * Built from values() once. Reordering the constants changes both entry order and ordinals.
   */
  private static final kotlin.enums.EnumEntries $ENTRIES = cf2.a(values());

  public static kotlin.enums.EnumEntries<SubscriptionStatus> getEntries() {
    return $ENTRIES;
  }
}
