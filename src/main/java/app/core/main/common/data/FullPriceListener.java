/*
 * An end-of-text callback for SAX parsing: it stores the element's body, unparsed, in the given
 * PurchaseResult's fullPrice, replacing any earlier value.
 */
package app.core.main.common.data;

import android.sax.EndTextElementListener;

import app.core.main.common.data.model.purchase.PurchaseResult;

/** Keeps the answer's fullPrice element in the purchase result. */
public final class FullPriceListener implements EndTextElementListener {

    private final PurchaseResult result;

    public FullPriceListener(PurchaseResult result) {
        this.result = result;
    }

    @Override
    public void end(String body) {
        result.fullPrice = body;
    }
}
