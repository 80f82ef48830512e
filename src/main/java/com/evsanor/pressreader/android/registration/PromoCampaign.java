package com.evsanor.pressreader.android.registration;

/**
 * The promotion a subscription plan carries, such as a free trial of a number of days before the
 * first charge.
 */
public class PromoCampaign {
    /** Length of the promotion in days. */
    public int duration;
}
