/*
 * An end-of-text callback for SAX parsing: it stores the element's body, unparsed, in the given
 * PurchaseResult's discount, replacing any earlier value.
 */
package app.core.main.common.data;

import android.sax.EndTextElementListener;

import app.core.main.common.data.model.purchase.PurchaseResult;

/** Keeps the answer's discount element in the purchase result. */
public final class DiscountListener implements EndTextElementListener {

    private final PurchaseResult result;

    public DiscountListener(PurchaseResult result) {
        this.result = result;
    }

    @Override
    public void end(String body) {
        result.discount = body;
    }
}
