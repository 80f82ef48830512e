/*
 * An end-of-text callback for SAX parsing: it stores the element's body, unparsed, in the given
 * PurchaseResult's adjustedPrice, replacing any earlier value.
 */
package app.core.main.common.data;

import android.sax.EndTextElementListener;

import app.core.main.common.data.model.purchase.PurchaseResult;

/** Keeps the answer's adjustedPrice element in the purchase result. */
public final class AdjustedPriceListener implements EndTextElementListener {

    private final PurchaseResult result;

    public AdjustedPriceListener(PurchaseResult result) {
        this.result = result;
    }

    @Override
    public void end(String body) {
        result.adjustedPrice = body;
    }
}
