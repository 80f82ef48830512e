package com.evsanor.pressreader.android.registration;

/**
 * One subscription plan offered for a service.
 */
public class Subscription {
    /** The product id the plan is bought under (purchase-bundle's product-id). */
    public String id;
    public String title;
    /** Display price, already formatted for the user (shown as text). */
    public String price;
    /** Whether the plan is the user's current one. */
    public boolean active;
    /** The plan's promotion (e.g. a free trial), or null when it has none. */
    public PromoCampaign promoCampaign;
}
