package app.base.core.common.services.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to saving billing details: its status ("ok", or why not) and the fields it
 * refused, as (error code, message) pairs (606: the card was not verified).
 */
public class BillingUpdateResult {
    public String status;
    public final List<Pair<Integer, String>> errors = new ArrayList<>();
}
