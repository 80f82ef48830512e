/*
 * SAX start-element listener that turns each product element's attributes into a BundleProduct and
 * appends it to the list given to the constructor, so the list fills in document order as parsing
 * runs.
 */
package app.api;

import com.evsanor.pressreader.android.core.purchase.BundleProduct;

import parsing.ParseUtils;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;

public final class BundleProductListener implements android.sax.StartElementListener {
    public final List products;

    public BundleProductListener(final LinkedList linkedList) {
        this.products = linkedList;
    }

    @Override
    public final void start(final Attributes attributes) {
        // The three flags are true only when the attribute is exactly "1"; a missing or
        // non-numeric id makes Integer.parseInt throw NumberFormatException.
        final BundleProduct bundleProduct = new BundleProduct(Integer.parseInt(attributes.getValue("id")), attributes.getValue("product-name"), "1".equals(attributes.getValue("is-subscription")), "1".equals(attributes.getValue("non-consumable")), "1".equals(attributes.getValue("is-renewable")), attributes.getValue("price"), new BundleProduct.IssueDateLimit(ParseUtils.parseInt(10, 1, attributes.getValue("issue-date-to")), attributes.getValue("issue-date-to-type")));
        this.products.add(bundleProduct);
    }
}
