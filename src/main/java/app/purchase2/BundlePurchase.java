package app.purchase2;

import android.text.TextUtils;

import app.api.BundleListener;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import com.evsanor.pressreader.android.core.net.ApiRequest;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

/**
 * A product of the service bought through the app's own server ("purchase-bundle"), as the
 * payment confirmation and the trial confirmation send it; the server charges (or, with a promo
 * code, starts the trial) and answers what was charged. Blocking: call it off the main thread.
 */
public final class BundlePurchase {
    public String status;
    public String fullPrice;
    public String discount;
    public String adjustedPrice;
    public String price;

    /** The server took the order; anything else in status says why not. */
    public boolean isSuccess() {
        return "ok".equalsIgnoreCase(status);
    }

    public static BundlePurchase purchase(Service service, String productId, String promoCode) {
        ApiRequest request = new ApiRequest("purchase-bundle", false);
        request.cacheable = false;
        StringBuilder body = new StringBuilder();
        body.append("<product-id>").append(TextUtils.htmlEncode(productId)).append("</product-id>");
        body.append("<confirmed>").append(1).append("</confirmed>");
        if (!TextUtils.isEmpty(promoCode)) {
            body.append("<promocode>").append(TextUtils.htmlEncode(promoCode)).append("</promocode>");
        }
        BundlePurchase result = new BundlePurchase();
        // Listeners go on before execute: the parse fills the result.
        request.root.getChild("status").setEndTextElementListener(text -> result.status = text);
        request.root.getChild("full-price").setEndTextElementListener(text -> result.fullPrice = text);
        request.root.getChild("discount").setEndTextElementListener(text -> result.discount = text);
        request.root.getChild("adjusted-price").setEndTextElementListener(text -> result.adjustedPrice = text);
        request.root.getChild("price").setEndTextElementListener(text -> result.price = text);
        request.body = body.toString();
        request.execute(service, null);
        return result;
    }

    /** The products the service sells ("get-bundles"): bundles and subscription plans, in its order. */
    public static ArrayList<Bundle> products(Service service) {
        ArrayList<Bundle> result = new ArrayList<>();
        ApiRequest request = new ApiRequest("get-bundles", false);
        request.root.getChild("bundles").getChild("bundle")
                .setStartElementListener(new BundleListener(new Ref.ObjectRef<>(), service, new Ref.LongRef(), result));
        request.execute(service, null);
        return result;
    }
}
